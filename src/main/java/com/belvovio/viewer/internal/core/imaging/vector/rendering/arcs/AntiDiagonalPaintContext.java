/*
 * Derives an ellipse's rotation and its two radii from the coefficients of an AffineMatrix built
 * from a line width and an AffineTransform. All three values are fixed at construction and read as
 * public fields.
 */
package com.belvovio.viewer.internal.core.imaging.vector.rendering.arcs;

import com.belvovio.viewer.internal.core.imaging.vector.rendering.geometry.AffineMatrix;

import java.awt.geom.AffineTransform;

public class AntiDiagonalPaintContext {
    public final double rotation;
    public final double radiusX;
    public final double radiusY;

    public AntiDiagonalPaintContext(float lineWidth, AffineTransform transform) {
        AffineMatrix matrix = AffineMatrix.create(lineWidth, transform);
        rotation = computeRotation(matrix);
        double cosRotation = Math.cos(rotation);
        double sinRotation = Math.sin(rotation);
        // coefficients of the conic after rotating it onto its own axes
        double correctedA = matrix.a * cosRotation * cosRotation + matrix.b * cosRotation * sinRotation + matrix.c * sinRotation * sinRotation;
        double correctedC = matrix.a * sinRotation * sinRotation - matrix.b * cosRotation * sinRotation + matrix.c * cosRotation * cosRotation;
        double correctedFHalf = -matrix.d;
        // The expression reduces to sqrt(matrix.d / correctedC), and radiusX below reduces to
        // sqrt(matrix.d / correctedA), so a negative quotient gives NaN.
        radiusY = Math.sqrt(-4 * correctedFHalf * correctedA * correctedC / (4 * correctedA * correctedC * correctedC));
        radiusX = Math.sqrt(-4 * correctedFHalf * correctedA * correctedC / (4 * correctedA * correctedA * correctedC));
    }

    // angle of the ellipse axes derived from the conic coefficients
    private double computeRotation(AffineMatrix matrix) {
        return Math.PI / 2 - normalizeAngle(Math.atan2(matrix.b, (matrix.a - matrix.c)) / 2);
    }

    /**
     * A negative input first gains 2π, then the result is 2π minus it. So -π/2 becomes π/2, π/2
     * becomes 3π/2 and 0 becomes 2π.
     */
    public double normalizeAngle(double rotation) {
        if (rotation < 0) {
            rotation += 2 * Math.PI;
        }
        return 2 * Math.PI - rotation;
    }
}
