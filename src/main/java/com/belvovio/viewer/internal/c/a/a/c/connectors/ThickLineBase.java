/*
 * Computes four corners around a line end and finds where the stroke first crosses the segment
 * from cornerA to cornerC. buildCorners must run before findFirstCrossing, which reads those two
 * corners.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;
import com.belvovio.viewer.internal.render.strokes.StrokeItem;

import java.util.Iterator;

public abstract class ThickLineBase extends ConnectorBase
{
    /**
     * As buildCorners sets them, A and C lie across the line thickFactor back from the end, and B
     * and D lie across it thickFactor beyond the end; each pair is 1.5 × thickness apart.
     */
    protected PointF2 cornerA;
    protected PointF2 cornerB;
    protected PointF2 cornerC;
    protected PointF2 cornerD;

    protected ConnectorBase.Crossing topCrossing;
    protected ConnectorBase.Crossing bottomCrossing;

    protected ThickLineBase(float thickness, PathBuilder surface, PointF2 startPoint, PointF2 endPoint, PointF2 midPoint, PointF2 extraPoint)
    {
        super(thickness, surface, startPoint, endPoint, midPoint, extraPoint);
    }

    protected void buildCorners(PointF2 startPoint, PointF2 endPoint)
    {
        // Serves as both the step along the line and the sideways offset; thickness 2 gives 1.5.
        float thickFactor = (thickness * 1.5f) / 2f;
        float deltaY = Math.abs(startPoint.getY() - endPoint.getY());
        float deltaX = Math.abs(startPoint.getX() - endPoint.getX());
        float lineDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // These are absolute unit-direction components whose signs the comparisons below restore,
        // and they need distinct start and end points.
        float baseY = deltaY / lineDistance;
        float baseX = deltaX / lineDistance;

        float pathOffsetY = thickFactor * baseY;
        float pathOffsetX = thickFactor * baseX;

        float topEndPointX = endPoint.getX();
        float topEndPointY = endPoint.getY();
        // Example, thickness 2, start (0,0), end (4,0): topStart is (2.5,0) and bottomEnd (5.5,0).
        float topStartPointX = startPoint.getX() < endPoint.getX() ? topEndPointX - pathOffsetX : topEndPointX + pathOffsetX;
        float topStartPointY = startPoint.getY() < endPoint.getY() ? topEndPointY - pathOffsetY : topEndPointY + pathOffsetY;

        float bottomEndPointX = startPoint.getX() < endPoint.getX() ? topEndPointX + pathOffsetX : topEndPointX - pathOffsetX;
        float bottomEndPointY = startPoint.getY() < endPoint.getY() ? topEndPointY + pathOffsetY : topEndPointY - pathOffsetY;

        // perpendicular to the line direction, scaled to the half-width of the cap
        PointF2 baseVector = new PointF2(topEndPointX - topStartPointX, topEndPointY - topStartPointY);
        PointF2 normalVector;
        // A zero y takes the first branch, giving (0,1) before scaling and avoiding division by y.
        // Otherwise (1, -x/y) has a zero dot product with (x, y).
        if (baseVector.getY() == 0)
            normalVector = scaleVector(new PointF2(-baseVector.getY() / baseVector.getX(), 1), thickFactor);
        else
            normalVector = scaleVector(new PointF2(1, -baseVector.getX() / baseVector.getY()), thickFactor);

        // Signs are reapplied per quadrant below so each offset points across the line.
        float offsetX = Math.abs(normalVector.getX());
        float offsetY = Math.abs(normalVector.getY());

        // In each quadrant A and C fall on opposite sides, as do B and D; y equal to 0 takes the
        // else branches. In the example, baseVector is (1.5,0) and the offsets are (0,1.5), giving
        // A (2.5,1.5), B (5.5,1.5), C (2.5,-1.5) and D (5.5,-1.5).
        if (baseVector.getX() > 0)
        {
            if (baseVector.getY() > 0)
            {
                cornerA = new PointF2(topStartPointX - offsetX, topStartPointY + offsetY);
                cornerB = new PointF2(bottomEndPointX - offsetX, bottomEndPointY + offsetY);
                cornerC = new PointF2(topStartPointX + offsetX, topStartPointY - offsetY);
                cornerD = new PointF2(bottomEndPointX + offsetX, bottomEndPointY - offsetY);
            }
            else
            {
                cornerA = new PointF2(topStartPointX + offsetX, topStartPointY + offsetY);
                cornerB = new PointF2(bottomEndPointX + offsetX, bottomEndPointY + offsetY);
                cornerC = new PointF2(topStartPointX - offsetX, topStartPointY - offsetY);
                cornerD = new PointF2(bottomEndPointX - offsetX, bottomEndPointY - offsetY);
            }
        }
        else
        {
            if (baseVector.getY() > 0)
            {
                cornerA = new PointF2(topStartPointX - offsetX, topStartPointY - offsetY);
                cornerB = new PointF2(bottomEndPointX - offsetX, bottomEndPointY - offsetY);
                cornerC = new PointF2(topStartPointX + offsetX, topStartPointY + offsetY);
                cornerD = new PointF2(bottomEndPointX + offsetX, bottomEndPointY + offsetY);
            }
            else
            {
                cornerA = new PointF2(topStartPointX + offsetX, topStartPointY - offsetY);
                cornerB = new PointF2(bottomEndPointX + offsetX, bottomEndPointY - offsetY);
                cornerC = new PointF2(topStartPointX - offsetX, topStartPointY + offsetY);
                cornerD = new PointF2(bottomEndPointX - offsetX, bottomEndPointY + offsetY);
            }
        }
    }

    protected ConnectorBase.Crossing findFirstCrossing(Iterator<StrokeItem> elementsIterator)
    {
        return findIntersection(cornerA, cornerC, elementsIterator);
    }
}
