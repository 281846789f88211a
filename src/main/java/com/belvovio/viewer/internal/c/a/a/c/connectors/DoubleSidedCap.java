/*
 * Builds a two-sided arrowhead from the corner points held by ArrowBase and links the line to
 * those corners. prepare sets handleA and handleB, which apply dereferences, so prepare must run
 * before apply.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

public class DoubleSidedCap extends ArrowBase {

    public DoubleSidedCap(float thickness, PathBuilder pathBuilder,  PointF2 startPoint, PointF2 endPoint, PointF2 midPoint, PointF2 extraPoint){

        super(thickness, pathBuilder, startPoint, endPoint, midPoint, extraPoint);
    }


    @Override
    public void prepare() {

        computeArrowhead(endPoint,startPoint);
        // trimEnds uses each handle's count on the matching end of the surface's first segment:
        // first with first, last with last.
        handleA = findIntersection(cornerA, startEnds.getFirst().iterator());
        handleB = findIntersection(cornerB, startEnds.getLast().iterator());
        trimEnds(surface.firstSegment().getFirst(), handleA.getCount());
        trimEnds(surface.firstSegment().getLast(), handleB.getCount());
    }

    @Override
    public void apply() {

        // A null point means no crossing was found, and nothing is prepended for that side.
        if(handleA.getPoint() != null )
            surface.prependMove(handleA.getPoint().getX(),handleA.getPoint().getY());

        if(handleB.getPoint() != null)
            surface.prependLine(handleB.getPoint().getX(),handleB.getPoint().getY());
    }

    @Override
    public void draw() {

        // The path is left open; nothing returns from tailEnd to cornerB.
        surface.appendMove(cornerB.getX(), cornerB.getY());
        surface.appendLine(tailStart.getX(), tailStart.getY());
        surface.appendLine(cornerA.getX(), cornerA.getY());
        surface.appendLine(tailEnd.getX(), tailEnd.getY());
    }
}
