/*
 * Gives unnormalized start and end tangent directions of a line, quadratic or cubic segment as
 * differences of its points. A tangent of zero length falls back to points farther along, and when
 * even those coincide, computeLine's zero-length rule yields (1, 0).
 */
package com.belvovio.viewer.internal.core.awt.graphics.internal.margins;

/**
 * Computes start and end direction vectors of path segments as {startDx, startDy, endDx, endDy}.
 */
public class SegmentVectorCalculator {
    public float[] computeLine(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        // A zero-length line gets (1, 0): (2, 3) to (2, 3) gives {1, 0, 1, 0}, while (2, 3) to (5,
        // 7) gives {3, 4, 3, 4}.
        if (dx == 0.0F && dy == 0.0F) {
            dx = 1.0F;
        }

        float[] vectors = new float[]{dx, dy, dx, dy};
        return vectors;
    }

    public float[] computeQuadratic(float x0, float y0, float x1, float y1, float x2, float y2) {
        // Only the first six slots are filled; the rest stay zero and are not read.
        float[] coords = new float[]{x0, y0, x1, y1, x2, y2, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        float startDx = coords[2] - coords[0];
        float startDy = coords[3] - coords[1];
        float endDx = coords[4] - coords[2];
        float endDy = coords[5] - coords[3];
        // a control point on an end point: use the chord instead
        if (startDx == 0.0F && startDy == 0.0F || endDx == 0.0F && endDy == 0.0F) {
            // Example: P0 = P1 = (0, 0) and P2 = (4, 2) give (4, 2) for both tangents.
            startDx = endDx = coords[4] - coords[0];
            startDy = endDy = coords[5] - coords[1];
        }

        if (startDx == 0.0F && startDy == 0.0F) {
            // This is reached only when the chord is zero as well; both points passed are P0, so
            // computeLine returns {1, 0, 1, 0}.
            return this.computeLine(x0, y0, coords[0], coords[1]);
        } else {
            float[] vectors = new float[]{startDx, startDy, endDx, endDy};
            return vectors;
        }
    }

    public float[] computeCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] coords = new float[]{x0, y0, x1, y1, x2, y2, x3, y3, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        float startDx = coords[2] - coords[0];
        float startDy = coords[3] - coords[1];
        float endDx = coords[6] - coords[4];
        float endDy = coords[7] - coords[5];
        boolean startDegenerate = startDx == 0.0F && startDy == 0.0F;
        boolean endDegenerate = endDx == 0.0F && endDy == 0.0F;
        // degenerate tangents fall back to the next distinct control point
        if (startDegenerate) {
            // Start falls back to P2 - P0, then P3 - P0; end falls back to P3 - P1, then P3 - P0.
            // Example: P0 = P1 = (0, 0), P2 = (1, 1), P3 = (3, 0) give start (1, 1) and end (2,
            // -1).
            startDx = coords[4] - coords[0];
            startDy = coords[5] - coords[1];
            if (startDx == 0.0F && startDy == 0.0F) {
                startDx = coords[6] - coords[0];
                startDy = coords[7] - coords[1];
            }
        }

        if (endDegenerate) {
            endDx = coords[6] - coords[2];
            endDy = coords[7] - coords[3];
            if (endDx == 0.0F && endDy == 0.0F) {
                endDx = coords[6] - coords[0];
                endDy = coords[7] - coords[1];
            }
        }

        if (startDx == 0.0F && startDy == 0.0F) {
            // Start stays zero only when all four points coincide, and in that case the result is
            // {1, 0, 1, 0}.
            return this.computeLine(x0, y0, coords[0], coords[1]);
        } else {
            float[] vectors = new float[]{startDx, startDy, endDx, endDy};
            return vectors;
        }
    }
}
