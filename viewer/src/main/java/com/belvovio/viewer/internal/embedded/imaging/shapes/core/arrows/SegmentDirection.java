package com.belvovio.viewer.internal.embedded.imaging.shapes.core.arrows;

public class SegmentDirection {

    // Returns {startDX, startDY, endDX, endDY}; a zero-length line points along +X.
    public float[] lineDirection(float startX, float startY, float endX, float endY) {
        float endDX = endX - startX;
        float endDY = endY - startY;
        // A zero-length line gets direction (1,0).
        if (endDX == 0 && endDY == 0)
            endDX = 1;
        return new float[]{endDX, endDY, endDX, endDY};
    }

    // Returns the start and end tangents of a quadratic segment as {startDX, startDY, endDX, endDY}.
    public float[] quadDirection(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] points = new float[8*2];
        // Calculate direction by tangent
        points[0*2+0] = x1;
        points[0*2+1] = y1;
        points[1*2+0] = x2;
        points[1*2+1] = y2;
        points[2*2+0] = x3;
        points[2*2+1] = y3;
        // Start tangent is control minus start; end tangent is end minus control.
        float dx1 = points[1*2+0] - points[0*2+0];
        float dy1 = points[1*2+1] - points[0*2+1];
        float dx2 = points[2*2+0] - points[1*2+0];
        float dy2 = points[2*2+1] - points[1*2+1];
        // Example: start (0,0), control (0,0), end (4,2) gives {4,2,4,2}.
        if (dx1 == 0 && dy1 == 0 || dx2 == 0 && dy2 == 0) { // The control point coincides with an end point, so use the chord between the end points instead.
            dx1 = dx2 = points[2*2+0] - points[0*2+0];
            dy1 = dy2 = points[2*2+1] - points[0*2+1];
        }
        // Here lineDirection sees the same point twice and returns {1,0,1,0}.
        if (dx1 == 0 && dy1 == 0) // All points coincide: fall back to the default direction.
            return this.lineDirection(x1, y1, points[0*2+0], points[0*2+1]);

        return new float[]{dx1, dy1, dx2, dy2};
    }

    // Returns the start and end tangents of a cubic segment as {startDX, startDY, endDX, endDY}.
    // A control point that coincides with its end point is skipped in favour of the next distinct point.
    public float[] curveDirection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float[] points = new float[8*2];
        // Calculate direction by tangents
        points[0*2+0] = x1;
        points[0*2+1] = y1;
        points[1*2+0] = x2;
        points[1*2+1] = y2;
        points[2*2+0] = x3;
        points[2*2+1] = y3;
        points[3*2+0] = x4;
        points[3*2+1] = y4;
        // Start tangent is the first control point minus the start; end tangent is the end minus
        // the second control point.
        float dx1 = points[1*2+0] - points[0*2+0];
        float dy1 = points[1*2+1] - points[0*2+1];
        float dx2 = points[3*2+0] - points[2*2+0];
        float dy2 = points[3*2+1] - points[2*2+1];
        boolean startControlMatchesStart = dx1 == 0 && dy1 == 0;
        boolean endControlMatchesEnd = dx2 == 0 && dy2 == 0;
        // Falls back to the second control point, then to the end point.
        if (startControlMatchesStart) {
            dx1 = points[2*2+0] - points[0*2+0];
            dy1 = points[2*2+1] - points[0*2+1];
            if (dx1 == 0 && dy1 == 0) {
                dx1 = points[3*2+0] - points[0*2+0];
                dy1 = points[3*2+1] - points[0*2+1];
            }
        }
        // Falls back to the first control point, then to the start point.
        if (endControlMatchesEnd) {
            dx2 = points[3*2+0] - points[1*2+0];
            dy2 = points[3*2+1] - points[1*2+1];
            if (dx2 == 0 && dy2 == 0) {
                dx2 = points[3*2+0] - points[0*2+0];
                dy2 = points[3*2+1] - points[0*2+1];
            }
        }

        // All points coincide: fall back to the default direction.
        if (dx1 == 0 && dy1 == 0)
            return this.lineDirection(x1, y1, points[0*2+0], points[0*2+1]);

        return new float[]{dx1, dy1, dx2, dy2};
    }

}
