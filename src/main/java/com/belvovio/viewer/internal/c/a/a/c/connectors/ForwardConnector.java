/*
 * Caps the start of the stroke with a triangle. prepare builds the corners from endPoint toward
 * startPoint and cuts the first segment from its front up to where it first meets the line from
 * cornerA to cornerC. connectToPath then prepends the crossings to the path, so prepare must run
 * before it and drawCap.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

public class ForwardConnector extends AbstractTriangleCap
{
    public ForwardConnector(float thickness, PathBuilder surface, PointF2 point, PointF2 relativePoint, PointF2 directionStart, PointF2 directionEnd)
    {
        super(thickness, surface, point, relativePoint, directionStart, directionEnd);
    }

    public void prepare()
    {
        buildCorners(endPoint, startPoint);
        rightIntersection = findFirstCrossing(startEnds.getPrimary().iterator());
        topCrossing = findFirstCrossing(startEnds.getSecondary().iterator());
        // The counts come from forward walks, so the same number of items is removed from the
        // front of each side.
        trimStartEnds(surface.firstSegment().getPrimary(), rightIntersection.getCount());
        trimStartEnds(surface.firstSegment().getSecondary(), topCrossing.getCount());
    }

    public void connectToPath()
    {
        if (rightIntersection.getPoint() != null)
            surface.prependMove(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());

        if (topCrossing.getPoint() != null)
            surface.prependLine(topCrossing.getPoint().getX(), topCrossing.getPoint().getY());
    }

    public void drawCap()
    {
        // Outline runs B, C, A without closing.
        surface.appendMove(cornerB.getX(), cornerB.getY());
        surface.appendLine(cornerC.getX(), cornerC.getY());
        surface.appendLine(cornerA.getX(), cornerA.getY());
    }
}
