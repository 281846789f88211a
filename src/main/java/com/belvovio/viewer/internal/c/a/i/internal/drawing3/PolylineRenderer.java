/*
 * Turns a PathNode's points into a point list starting at the current offset and adds it through
 * addCurve, the same call CurveRenderer uses. Relative nodes are offset from a base point that
 * moves at every third slot. Absolute nodes are copied as they are. The array is stored in the
 * context, where ConnectorRenderer and CurveRenderer read it, and a copy of its last point becomes
 * the new offset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing4.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.PathNode;

public class PolylineRenderer extends RecordRenderer
{
    /**
     * The result has one more slot than the input, with slot 0 as the start. Each point is added
     * to the base point, which moves to the point in slots 3, 6 and so on. For example, start
     * (0,0) with four points (1,0) gives (0,0), (1,0), (1,0), (1,0), (2,0).
     */
    private PointF2[] buildRelativePoints(PointF2 start, PointF2[] line)
    {
        PointF2[] plinePoints = new PointF2[line.length + 1];

        // move to origin point
        plinePoints[0] = start.copy();

        // offset each point by the base point
        PointF2 basePoint = start.copy();
        int resultIndex = 1; // skip first point

        for (int index = 0; index < line.length; index++)
        {
            PointF2 pt2 = line[index];
            plinePoints[resultIndex] = new PointF2(pt2.getX() + basePoint.getX(), pt2.getY() + basePoint.getY());

            if (index > 0 && (resultIndex % 3) == 0)
                plinePoints[resultIndex].copyTo(basePoint);
            ++resultIndex;
        }

        return plinePoints;
    }

    /**
     * Each point is copied, and the start is not added to it.
     */
    private PointF2[] buildAbsolutePoints(PointF2 start, PointF2[] line)
    {
        PointF2[] plinePoints = new PointF2[line.length + 1];

        // move to origin point
        plinePoints[0] = start.copy();

        // copy each point
        int resultIndex = 1; // skip first point
        for (int index = 0; index < line.length; index++)
        {
            plinePoints[resultIndex] = line[index].copy();
            ++resultIndex;
        }

        return plinePoints;
    }

    @Override
    protected void renderSelf(RenderContext2 context, TreeNode block)
	{
        PathNode curveNode = TypeHelper.find(block, PathNode.class);
        if (curveNode == null)
        {
            return;
        }

        PointF2[] localPoints = curveNode.getPoints();

        ShapeRenderer layout = context.getLayout();
        GraphicsState gs = layout.getGraphicsState();

        // Slot 0 of the result is this point, so the polyline continues from the current offset.
        PointF2 basePoint = new PointF2(gs.getOffset().getX(), gs.getOffset().getY());

        PointF2[] plinePoints;

        // process pline
        if (curveNode.isRelative())
        {
            plinePoints = buildRelativePoints(basePoint, localPoints);
        }
        else
        {
            plinePoints = buildAbsolutePoints(basePoint, localPoints);
        }

        // draw pline as curve
        if (plinePoints.length > 1)
        {
            // Only a list with more than the start point is stored and drawn. An empty PathNode
            // leaves the context points and the offset unchanged.
            context.setPoints(plinePoints);
            layout.addCurve(plinePoints);
            gs.setOffset(plinePoints[plinePoints.length - 1].copy());
        }
	}
	
}
