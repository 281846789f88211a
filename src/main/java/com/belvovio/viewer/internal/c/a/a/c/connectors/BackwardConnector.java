/*
 * Caps the end of the stroke with a triangle. prepare builds the corners from extraPoint toward
 * midPoint and cuts the last segment back to where it first meets the cap base. connectToPath then
 * extends both sides to those crossings, and drawCap appends the triangle, so prepare must run
 * first.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

public class BackwardConnector extends AbstractTriangleCap
{
    public BackwardConnector(float thickness, PathBuilder surface, PointF2 point, PointF2 relativePoint, PointF2 directionStart, PointF2 directionEnd)
    {
        super(thickness, surface, point, relativePoint, directionStart, directionEnd);
    }

    public void prepare()
    {
        buildCorners(extraPoint, midPoint);
        // Swaps coordinates in place, so the crossing line from cornerA to cornerC ends where
        // buildCorners put cornerB.
        swapPoints(cornerB, cornerC);
        rightIntersection = findFirstCrossing(endEnds.getPrimary().descendingIterator());
        topCrossing = findFirstCrossing(endEnds.getSecondary().descendingIterator());
        // Both searches walk backwards, so each count removes that many items from the tail of the
        // live segment.
        trimEndEnds(surface.lastSegment().getPrimary(), rightIntersection.getCount());
        trimEndEnds(surface.lastSegment().getSecondary(), topCrossing.getCount());
    }

    public void connectToPath()
    {
        if (rightIntersection.getPoint() != null)
            surface.appendLine(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());

        if (topCrossing.getPoint() != null)
            surface.appendSecondaryLine(topCrossing.getPoint().getX(), topCrossing.getPoint().getY());
    }

    public void drawCap()
    {
        // Outline runs B, A, C and is left open.
        surface.appendMove(cornerB.getX(), cornerB.getY());
        surface.appendLine(cornerA.getX(), cornerA.getY());
        surface.appendLine(cornerC.getX(), cornerC.getY());
    }
}
