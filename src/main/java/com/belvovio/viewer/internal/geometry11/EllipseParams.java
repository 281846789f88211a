/*
 * Derives an ellipse's rotation and two semi-axes from the conic coefficients that
 * Ellipse2.fromTransform yields for a width and a transform; ArcOutline reads the three fields and
 * calls normalizeAngle.
 */
package com.belvovio.viewer.internal.geometry11;

import com.belvovio.viewer.internal.shapes3.Glyph.svg.Ellipse2;

import java.awt.geom.AffineTransform;

public class EllipseParams {
	public final double rotation; 
	public final double semiAxisX; 
	public final double semiAxisY; 

    // Constructor to calculate ellipse parameters from matrix
    public EllipseParams(float width, AffineTransform transform) {
        double determinantValue;
        Ellipse2 ellipseForms = Ellipse2.fromTransform(width, transform);
        this.rotation = determineRotation(ellipseForms);

        double cosRot = Math.cos(this.rotation);
        double sinRot = Math.sin(this.rotation);
        // a1 and c1 are the squared-term coefficients after rotating by rotation. Each quotient
        // below reduces to constant/c1 and constant/a1, so A=C=1, B=0 and constant 4 give both
        // semi-axes 2. A zero a1 or c1 makes the quotients 0/0, which is NaN.
        double a1 = ellipseForms.coefA * cosRot * cosRot + ellipseForms.coefB * cosRot * sinRot + ellipseForms.coefC * sinRot * sinRot;
        double c1 = ellipseForms.coefA * sinRot * sinRot - ellipseForms.coefB * cosRot * sinRot + ellipseForms.coefC * cosRot * cosRot;
        double f1 = -ellipseForms.constant;
        determinantValue = -4 * f1 * a1 * c1 / (4 * a1 * c1 * c1);
        this.semiAxisY = Math.sqrt(determinantValue);
        determinantValue = -4 * f1 * a1 * c1 / (4 * a1 * a1 * c1);
        this.semiAxisX = Math.sqrt(determinantValue);
    }

    // Determine rotation angle of the ellipse
    private double determineRotation(Ellipse2 ellipseForms) {
    	return Math.PI / 2 - normalizeAngle(Math.atan2(ellipseForms.coefB, ellipseForms.coefA - ellipseForms.coefC) / 2);
    }

    // Shift a negative angle by 2π, then reverse its direction (2π - angle)
    public double normalizeAngle(double rad) {
        // Example: -π/2 becomes 3π/2 and then π/2, while 0 returns 2π rather than 0.
        rad = rad < 0 ? rad + 2 * Math.PI : rad;
        return rad = 2 * Math.PI - rad;
    }
}
