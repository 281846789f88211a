/*
 * Derives the rotation angle and both semi-axes of an ellipse from the conic coefficients that
 * ConicCoefficients.fromTransform returns for radius r under an affine transform.
 */
package com.belvovio.viewer.internal.c.a.a.c.arcs;

import com.belvovio.viewer.internal.c.a.a.c.geometry.ConicCoefficients;

import java.awt.geom.AffineTransform;

public class EllipseParameters
{
    public final double semiAxisX;
    public final double semiAxisY;
    public final double angle;
    
    public EllipseParameters(final float r, final AffineTransform transform) {
        final ConicCoefficients coeffs = ConicCoefficients.fromTransform(r, transform);
        this.angle = this.computeAngle(coeffs);
        final double cosT = Math.cos(this.angle);
        final double sinT = Math.sin(this.angle);
        // K and L restate the quadratic coefficients in the frame rotated by angle, and M negates
        // the constant term.
        final double K = coeffs.coefA * cosT * cosT + coeffs.coefB * cosT * sinT + coeffs.coefC * sinT * sinT;
        final double L = coeffs.coefA * sinT * sinT - coeffs.coefB * cosT * sinT + coeffs.coefC * cosT * cosT;
        final double M = -coeffs.coefD;
        // The fraction reduces to -M/L, and the one below to -M/K. A negative ratio yields NaN,
        // and a zero K or L divides by zero.
        this.semiAxisY = Math.sqrt(-4.0 * M * K * L / (4.0 * K * L * L));
        this.semiAxisX = Math.sqrt(-4.0 * M * K * L / (4.0 * K * K * L));
    }
    
    private double computeAngle(final ConicCoefficients coeffs) {
        final double angle = Math.atan2(coeffs.coefB, coeffs.coefA - coeffs.coefC) / 2.0;
        return Math.PI / 2 - this.normalizeAngle(angle);
    }
    
    /**
     * Returns 2π minus the angle lifted into positive range: -π/2 becomes 3π/2 and returns π/2,
     * while 0 returns 2π rather than 0. Values below -2π are lifted only once.
     */
    public double normalizeAngle(double angle) {
        if (angle < 0.0) {
            angle += Math.PI * 2;
        }
        return Math.PI * 2 - angle;
    }
}
