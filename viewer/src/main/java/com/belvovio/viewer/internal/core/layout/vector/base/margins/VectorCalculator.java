/*
 * Computes start and end tangent deltas for line, quadratic and cubic segments, returned as
 * {startDx, startDy, endDx, endDy}. Zero-length legs are replaced by longer chords. When nothing
 * nonzero remains, the line form yields a unit step along x.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.margins;

public class VectorCalculator {
    public float[] computeDeltas(float startX, float startY, float targetX, float targetY) {
        float deltaX = targetX - startX;
        float deltaY = targetY - startY;
        // A zero-length segment falls back to a unit step along x
        if (deltaX == 0 && deltaY == 0) deltaX = 1;
        // For a line, both tangents are the chord, and (2,3) to (2,3) gives {1,0,1,0}.
        return new float[]{deltaX, deltaY, deltaX, deltaY};
    }

    public float[] computeDeltas(float startX, float startY, float controlX, float controlY, float endX, float endY) {
        float[] vertices = new float[16];
        vertices[0] = startX;
        vertices[1] = startY;
        vertices[2] = controlX;
        vertices[3] = controlY;
        vertices[4] = endX;
        vertices[5] = endY;
        float startDeltaX = vertices[2] - vertices[0];
        float startDeltaY = vertices[3] - vertices[1];
        float endDeltaX = vertices[4] - vertices[2];
        float endDeltaY = vertices[5] - vertices[3];
        // If either control leg has zero length, both tangents become the start-to-end chord.
        // Start (0,0), control (0,0) and end (3,4) give {3,4,3,4}.
        if ((startDeltaX == 0 && startDeltaY == 0) || (endDeltaX == 0 && endDeltaY == 0)) {
            startDeltaX = endDeltaX = vertices[4] - vertices[0];
            startDeltaY = endDeltaY = vertices[5] - vertices[1];
        }
        if (startDeltaX == 0 && startDeltaY == 0) {
            // This is reached only when start and end coincide. Passing the start twice makes the
            // line form return {1,0,1,0}.
            return computeDeltas(startX, startY, vertices[0], vertices[1]);
        }
        return new float[]{startDeltaX, startDeltaY, endDeltaX, endDeltaY};
    }

    public float[] computeDeltas(float startX, float startY, float controlX1, float controlY1, float controlX2, float controlY2, float endX,
                                 float endY) {
        float[] vertices = new float[16];
        vertices[0] = startX;
        vertices[1] = startY;
        vertices[2] = controlX1;
        vertices[3] = controlY1;
        vertices[4] = controlX2;
        vertices[5] = controlY2;
        vertices[6] = endX;
        vertices[7] = endY;
        float startDeltaX = vertices[2] - vertices[0];
        float startDeltaY = vertices[3] - vertices[1];
        float endDeltaX = vertices[6] - vertices[4];
        float endDeltaY = vertices[7] - vertices[5];
        boolean startIsIllegal = startDeltaX == 0 && startDeltaY == 0;
        boolean endIsIllegal = endDeltaX == 0 && endDeltaY == 0;
        // A zero start leg is replaced by the second control point measured from the start, then
        // by the end measured from the start.
        if (startIsIllegal) {
            startDeltaX = vertices[4] - vertices[0];
            startDeltaY = vertices[5] - vertices[1];
            if (startDeltaX == 0 && startDeltaY == 0) {
                startDeltaX = vertices[6] - vertices[0];
                startDeltaY = vertices[7] - vertices[1];
            }
        }
        // A zero end leg is replaced by the end measured from the first control point, then from
        // the start. Points (0,0), (0,0), (2,0), (2,0) give {2,0,2,0}.
        if (endIsIllegal) {
            endDeltaX = vertices[6] - vertices[2];
            endDeltaY = vertices[7] - vertices[3];
            if (endDeltaX == 0 && endDeltaY == 0) {
                endDeltaX = vertices[6] - vertices[0];
                endDeltaY = vertices[7] - vertices[1];
            }
        }
        // A start tangent still zero here means all four points coincide, so the unit-x result is
        // returned.
        if (startDeltaX == 0 && startDeltaY == 0) {
            return computeDeltas(startX, startY, vertices[0], vertices[1]);
        }
        return new float[]{startDeltaX, startDeltaY, endDeltaX, endDeltaY};
    }
}
