/*
 * Computes start and end tangent vectors for line, quadratic and cubic segments, returned as
 * {startX, startY, endX, endY}. Each overload takes differences between neighbouring control
 * points and, when one has zero length, falls back to points further along; when no direction is
 * found, the line overload supplies (1,0).
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.margin;

public class TangentSolver {
    /**
     * Computes tangents for a straight line segment.
     */
    public float[] computeTangents(float startX, float startY, float endX, float endY) {
        float startTangentX = endX - startX;
        float startTangentY = endY - startY;
        // A zero-length line has no direction, so (1,0) is used; both halves of the result are the
        // same vector.
        if (startTangentX == 0 && startTangentY == 0) {
            startTangentX = 1;
        }
        return new float[]{startTangentX, startTangentY, startTangentX, startTangentY};
    }

    /**
     *Computes tangents for an approximated curve that consists of a single quad curve.
     */
    public float[] computeTangents(float startX, float startY, float handleX, float handleY, float endX, float endY) {
        float[] points = new float[16];
        points[0] = startX;
        points[1] = startY;
        points[2] = handleX;
        points[3] = handleY;
        points[4] = endX;
        points[5] = endY;
        float startTangentX = points[2] - points[0];
        float startTangentY = points[3] - points[1];
        float endTangentX = points[4] - points[2];
        float endTangentY = points[5] - points[3];
        // If the handle coincides with either end, both tangents become the chord. Example: start
        // (0,0), handle (0,0), end (4,0) gives {4,0,4,0}.
        if ((startTangentX == 0 && startTangentY == 0) || (endTangentX == 0 && endTangentY == 0)) {
            startTangentX = points[4] - points[0];
            startTangentY = points[5] - points[1];
            endTangentX = startTangentX;
            endTangentY = startTangentY;
        }
        if (startTangentX == 0 && startTangentY == 0) {
            // points[0] equals startX, so the line overload sees zero length and returns
            // {1,0,1,0}; this is reached only when the chord fallback was zero too.
            return computeTangents(startX, startY, points[0], points[1]);
        } else {
            return new float[]{startTangentX, startTangentY, endTangentX, endTangentY};
        }
    }

    /**
     * Computes tangents for a single cubic curve.
     */
    public float[] computeTangents(float startX, float startY, float handle1X, float handle1Y, float handle2X, float handle2Y, float endX, float endY) {
        float[] points = new float[16];
        points[0] = startX;
        points[1] = startY;
        points[2] = handle1X;
        points[3] = handle1Y;
        points[4] = handle2X;
        points[5] = handle2Y;
        points[6] = endX;
        points[7] = endY;
        float startTangentX = points[2] - points[0];
        float startTangentY = points[3] - points[1];
        float endTangentX = points[6] - points[4];
        float endTangentY = points[7] - points[5];
        boolean startDegenerate = startTangentX == 0 && startTangentY == 0;
        boolean endDegenerate = endTangentX == 0 && endTangentY == 0;
        // The start tangent tries handle 2 and then the end point when handle 1 sits on the start;
        // the end tangent below mirrors this with handle 1 and then the start point.
        if (startDegenerate) {
            startTangentX = points[4] - points[0];
            startTangentY = points[5] - points[1];
            if (startTangentX == 0 && startTangentY == 0) {
                startTangentX = points[6] - points[0];
                startTangentY = points[7] - points[1];
            }
        }
        if (endDegenerate) {
            endTangentX = points[6] - points[2];
            endTangentY = points[7] - points[3];
            if (endTangentX == 0 && endTangentY == 0) {
                endTangentX = points[6] - points[0];
                endTangentY = points[7] - points[1];
            }
        }
        if (startTangentX == 0 && startTangentY == 0) {
            // Reached only when all four points coincide, giving {1,0,1,0} from the line overload.
            return computeTangents(startX, startY, points[0], points[1]);
        } else {
            return new float[]{startTangentX, startTangentY, endTangentX, endTangentY};
        }
    }
}
