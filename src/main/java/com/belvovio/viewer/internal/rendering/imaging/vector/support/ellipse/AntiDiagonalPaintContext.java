/*
 * Derives an ellipse's rotation and semi-axes from a stroke width and an affine transform, using
 * the conic coefficients of AffineStroke; every field is fixed once the constructor has run.
 */
package com.belvovio.viewer.internal.rendering.imaging.vector.support.ellipse;

import com.belvovio.viewer.internal.rendering.imaging.vector.support.calc.AffineStroke;

import java.awt.geom.AffineTransform;

/**
 * Calc parameters for resampling an ellipse
 */
public class AntiDiagonalPaintContext {
    /**
     * Rotation of the ellipse
     */
    public final double rotation;
    /**
     * Semi-axis of the ellipse along its x axis
     */
    public final double semiAxisX;
    /**
     * Semi-axis of the ellipse along its y axis
     */
    public final double semiAxisY;

    public AntiDiagonalPaintContext(float width, AffineTransform transform) {
        AffineStroke stroke = AffineStroke.fromTransform(width, transform);
        rotation = computeRotation(stroke);
        double cosA = Math.cos(rotation);
        double sinA = Math.sin(rotation);
        // These lines rotate the quadratic form by the rotation angle, which is the standard way
        // to remove its cross term.
        double a = stroke.a * cosA * cosA + stroke.b * cosA * sinA + stroke.c * sinA * sinA;
        double c = stroke.a * sinA * sinA - stroke.b * cosA * sinA + stroke.c * cosA * cosA;
        double d = -stroke.d;
        // The fractions reduce to sqrt(-d/c) and sqrt(-d/a), so an a or c of zero yields NaN or
        // infinity.
        semiAxisY = Math.sqrt(-4 * d * a * c / (4 * a * c * c));
        semiAxisX = Math.sqrt(-4 * d * a * c / (4 * a * a * c));
    }

    private double computeRotation(AffineStroke stroke) {
        return Math.PI / 2 - normalizeAngle(Math.atan2(stroke.b, stroke.a - stroke.c) / 2);
    }
    
    /**
     * Adds a full turn to a negative angle, then returns 2π minus the result; for example, -π/2
     * becomes π/2 and 0 becomes 2π.
     */
    public double normalizeAngle(double angle) {
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return 2 * Math.PI - angle;
    }
}
