/*
 * Derives an ellipse's rotation angle and two radii from the conic coefficients that
 * ConicCoefficients.fromTransform builds from a flatness and an AffineTransform; ArcPathBuilder
 * reads these public fields and uses normalizeAngle for its own angles.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.arc;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.geometry.ConicCoefficients;

import java.awt.geom.AffineTransform;

public class EllipseParams {
    public final double angle;
    public final double radiusX;
    public final double radiusY;

    public EllipseParams(float flatness, AffineTransform transform) {
        ConicCoefficients coefficients = ConicCoefficients.fromTransform(flatness, transform);
        this.angle = this.computeAngle(coefficients);
        double a = Math.cos(this.angle);
        double b = Math.sin(this.angle);
        double div = coefficients.coefA * a * a + coefficients.coefB * a * b + coefficients.coefC * b * b;
        double div2 = coefficients.coefA * b * b - coefficients.coefB * a * b + coefficients.coefC * a * a;
        // With coefF written F, the radii reduce to sqrt(F / div2) and sqrt(F / div); a negative
        // ratio makes Math.sqrt return NaN.
        double numer = -4.0 * (-coefficients.coefF) * div * div2;
        this.radiusX = Math.sqrt(numer / (4.0 * div * div2 * div2));
        this.radiusY = Math.sqrt(numer / (4.0 * div * div * div2));
    }

    private double computeAngle(ConicCoefficients coefficients) {
        double angle = 1.5707963267948966 - this.normalizeAngle(Math.atan2(coefficients.coefB, coefficients.coefA - coefficients.coefC) / 2.0);
        return angle;
    }

    /**
     * Adds 2π to a negative angle, then returns 2π minus it: π/2 gives 3π/2, -π/2 gives π/2, and 0
     * gives 2π.
     */
    public double normalizeAngle(double angle) {
        if (angle < 0.0) {
            angle += 6.283185307179586;
        }
        return 6.283185307179586 - angle;
    }
}
