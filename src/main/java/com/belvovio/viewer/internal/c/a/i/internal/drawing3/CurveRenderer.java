/*
 * Turns a PathNode's points into a Bezier point array and adds it to the layout as a curve
 * starting at the current offset. Relative nodes go through buildCurvePoints, which adds each
 * point to a base point that moves to each segment end. Absolute nodes go through
 * buildCurvePointsAlt, which copies the points as they are. Both builders put a reflection of the
 * previous record's stored points in slot 1 and insert reflected control points between segments
 * through computeControlPoint. The result is stored in the context for the next record, and its
 * last point becomes the new offset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing4.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.PathNode;

/**
 * Curve
 */
public class CurveRenderer extends RecordRenderer
{
	/**
	 * The result length is points.length * 3 / 2 + 1 with integer division, so 4 points give 7
	 * slots. Slot 0 must already hold a PointF2, because the start point is copied into it.
	 */
	private static PointF2[] buildCurvePoints(PointF2 start, PointF2[] points, PointF2[] curve)
	{
		PointF2[] result = (PointF2[]) Array2.copyOf(Array2.newArray(TypeHelper.typeOf(PointF2.class), points.length * 3 / 2 + 1));

		// start point
		start.copyTo(result[0]);

        if (points.length == 0)
        {
            return result;
        }

        // reflect the control point of the previous curve, if any
        if (curve != null && curve.length > 1)
        {
            // Uses the previous curve's last two points; for example, a curve ending at (2,2) then
            // (5,4) gives (8,6).
            result[1] = computeControlPoint(Array2.asList(curve), curve.length);
        }
        else
        {
			// no previous curve: empty control point
            result[1] = PointF2.getEmpty();
        }

        // move to base point
        PointF2 basePoint = start.copy();

		int resultIndex = 2;
		for (int index = 0; index < points.length; index++)
        {
            PointF2 cpt = points[index].copy();
            // The point is relative to the current base point, which starts at the start point.
            result[resultIndex] = new PointF2(cpt.getX() + basePoint.getX(), cpt.getY() + basePoint.getY());

            // With 4 points, index 1 lands in slot 3, which ends the first segment. Slot 3 becomes
            // the new base, and slot 4 receives slot 2 reflected through slot 3. The result is
            // start, control, p0, p1, reflection, p2, p3. Slot 6 is the last slot and inserts
            // nothing.
            if (index > 0 && (resultIndex % 3) == 0 && resultIndex < result.length - 1)
            {
				// move the base point to the segment end
				result[resultIndex].copyTo(basePoint);

                // insert a reflected control point
                ++resultIndex;
                result[resultIndex] = computeControlPoint(Array2.asList(result), resultIndex);
            }
            ++resultIndex;
        }

		return result;
	}

	private static PointF2[] buildCurvePointsAlt(PointF2 start, PointF2[] points, PointF2[] curve)
	{
		// Same slot layout as buildCurvePoints. Each point is copied into the slot already in the
		// array, so those slots must be non-null, and no base point is added.
		PointF2[] result = (PointF2[]) Array2.copyOf(Array2.newArray(TypeHelper.typeOf(PointF2.class), points.length * 3 / 2 + 1));
		
		// start point
        start.copyTo(result[0]);

        if (points.length == 0)
        {
            return result;
        }

        // reflect the control point of the previous curve, if any
        if (curve != null && curve.length > 1)
        {
            result[1] = computeControlPoint(Array2.asList(curve), curve.length);
        }
        else
        {
			// no previous curve: empty control point
            result[1] = PointF2.getEmpty();
        }

        int resultIndex = 2;
		for (int i = 0; i < points.length; i++)
        {
            PointF2 cpt = points[i];
            cpt.copyTo(result[resultIndex]);

            if (i > 0 && (resultIndex % 3) == 0 && resultIndex < result.length - 1)
            {
                // insert a reflected control point
                ++resultIndex;
                result[resultIndex] = computeControlPoint(Array2.asList(result), resultIndex);
            }
            ++resultIndex;
        }
		
		return result;
	}
	
	// reflects the point before index - 1 through the point at index - 1
	private static PointF2 computeControlPoint(Collection3<PointF2> points, int index)
	{
		// For example, index 4 reads items 2 and 3, so (1,1) and (3,2) give (5,3).
		PointF2 pt2 = points.get_Item(index - 3 + 1);
		PointF2 pt3 = points.get_Item(index - 2 + 1);
		float dx = pt3.getX() - pt2.getX();
		float dy = pt3.getY() - pt2.getY();
		return new PointF2(pt3.getX() + dx, pt3.getY() + dy);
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

        // The curve begins at the current offset, so each curve continues from where the previous
        // record left it.
        PointF2 basePoint = new PointF2(gs.getOffset().getX(), gs.getOffset().getY());

        PointF2[] curvePoints;

        // process bezier curve
        if (curveNode.isRelative())
        {
            // context.getPoints holds the points stored by the previous curve or polyline record,
            // used to reflect the first control point.
            curvePoints = buildCurvePoints(basePoint, localPoints, context.getPoints());
        }
        else
        {
            curvePoints = buildCurvePointsAlt(basePoint, localPoints, context.getPoints());
        }

        // draw curve
        if (curvePoints.length > 1)
        {
            // Only a curve with more than the start point is stored and drawn. An empty PathNode
            // leaves the context points and the offset unchanged.
            context.setPoints(curvePoints);
            layout.addCurve(curvePoints);
            gs.setOffset(curvePoints[curvePoints.length - 1]);
        }
    }
}
