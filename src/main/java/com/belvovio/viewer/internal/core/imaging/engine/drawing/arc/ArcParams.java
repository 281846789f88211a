/*
 * Turns a stroke width and an affine transform into the two semi-axes and the rotation of an
 * ellipse, through the conic coefficients that ConicEquation derives from them. The constructor
 * first finds the rotation that removes the cross term. It then turns the a, b and c coefficients
 * by that angle and reads both radii from the result. ArcToPath reads the three public fields and
 * reuses normalizeAngle.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.arc;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.ConicEquation;

import java.awt.geom.AffineTransform;

public class ArcParams {

    public final double radiusX;
    public final double radiusY;
    public final double rotation;

    /**
     * Conversion from general quadratic equation
     * to parametric ellipsis.
     */

    public ArcParams(float width, AffineTransform transform) {
        ConicEquation curve = ConicEquation.fromTransform(width, transform);

        // rotation has to be set first, because A and C below are computed from it.
        rotation = computeRotation(curve);

        double rC = Math.cos(rotation);
        double rS = Math.sin(rotation);
        // A and C are the x² and y² coefficients once the axes are turned by rotation. Example: b
        // = 0 and a > c give angle 0, normalized to 2π, so rotation = π/2 − 2π = −3π/2; then cos ≈
        // 0 and sin = 1, so A ≈ c and C ≈ a.
        double A = curve.a * rC * rC + curve.b * rC * rS + curve.c * rS * rS;
        double C = curve.a * rS * rS - curve.b * rC * rS + curve.c * rC * rC;

        double D = -curve.d;
        // Both expressions reduce to sqrt(−D / C) here and sqrt(−D / A) below; a zero A or C, or a
        // sign that makes the ratio negative, yields an infinite or NaN radius rather than an
        // exception.
        radiusY = Math.sqrt(-4 * D * A * C / (4 * A * C * C));
        radiusX = Math.sqrt(-4 * D * A * C / (4 * A * A * C));
    }


    /**
     * Compute rotation angle.
     */
    private double computeRotation(ConicEquation curve) {
        // atan2 keeps this half-angle in [−π/2, π/2], and the result is π/2 minus its inverted
        // value.
        double angle = Math.atan2(curve.b, curve.a - curve.c) / 2;
        return Math.PI / 2 - normalizeAngle(angle);
    }

    // put the angle in the range [0,2*PI]
    public double normalizeAngle(double angle) {
        // A negative input is first lifted by 2π and then mirrored as 2π − angle, so 0 returns 2π
        // and −π/2 returns π/2.
        if (angle < 0)
            angle += 2.0 * Math.PI;

        // convert angle to the inverted angle
        angle = 2.0 * Math.PI - angle;
        return angle;
    }


}
