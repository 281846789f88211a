/*
 * Holds the mutable state of one charstring interpretation: the operand stack, the hint stem
 * count, the current point and coordinates, the drawing axes and projections, and the path
 * walkers. The constructor sets unit axes, identity projections and a zero origin. The walkers
 * stay null until setDrawing binds them to the drawing's path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

/**
 * Stores intermediate information about subpath's
 */
class CharStringState {
    int stemCount = 0;
    int lastCommand;
    boolean pathOpen = false;
    double currentX;
    /**
     * Four coordinate slots, all starting at 0.
     */
    double[] coords;
    PsOperandStack stack = new PsOperandStack();
    Dictionary3<Integer, Integer> indexMap = new Dictionary3<>();

    Vector2 xAxis;
    Vector2 yAxis;
    Projection fillProjection;
    Projection strokeProjection;
    Vector2 baseAxis;
    double originX;
    double originY;
    boolean firstSubpath;

    int contourIndex;
    int pointIndex;
    int segmentIndex;
    int lastIndex;
    int subpathCount;
    PathWalker currentWalker;
    PathWalker rootWalker;
    PathWalker moveWalker;
    PathWalker closeWalker;
    PathWalker baseWalker;

    public CharStringState() {
        coords = new double[4];
        for (int i = 0; i < 4; i++) {
            coords[i] = 0;
        }

        xAxis = new Vector2();
        xAxis.set( 1.0, 0.0);
        yAxis = new Vector2();
        yAxis.set(0.0, 1.0);
        baseAxis = new Vector2();
        baseAxis.set(1.0, 0.0);
        fillProjection = new IdentityProjection();
        strokeProjection = new IdentityProjection();
        originX = 0.0;
        originY = 0.0;
        firstSubpath = true;

        // These counters start at 1, while stemCount, pointIndex and segmentIndex start at 0.
        contourIndex = 1;
        lastIndex = 1;
        subpathCount = 1;
    }

    public void setDrawing(DrawingObject drawing) {
        // create root walkers;
        PathData2 path = (PathData2) drawing.getParent();
        rootWalker = new PathWalker(path);
        // All five walker fields refer to one root walker object until one of them is reassigned.
        currentWalker = rootWalker;
        moveWalker = rootWalker;
        closeWalker = rootWalker;
        baseWalker = rootWalker;
    }
}
