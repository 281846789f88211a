/*
 * Supplies MarkerRenderer with the attribute name marker-end and a layout that composes a
 * transform onto the first matrix in mats.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import java.util.ArrayList;

// Places the marker at the last vertex of the path.
class MarkerEndLayout extends MarkerRenderer
{
	@Override
	protected void layoutPath(PointF2[] pts, float xc, float yc, ArrayList mats, float scale, float len, float angle_deg, boolean autoRotate, float iLen)
	{
		Matrix2 m = (Matrix2) mats.get(0);

		// The path needs at least two points, because the last segment gives the direction.
		PointF2 pt0 = pts[pts.length - 1];
		PointF2 pt1 = pts[pts.length - 2];
		if (autoRotate)
		{
			float dx = pt0.getX() - pt1.getX();
			float dy = pt0.getY() - pt1.getY();
			// The angle follows the final segment. For example, from (0,0) to (10,10) gives
			// atan2(10,10) = 45 degrees.
			angle_deg = (float) (Math.atan2(dy,dx) * 180 / Math.PI);
		}
		// The steps are composed in this order: move to the end vertex, rotate, scale by iLen,
		// then offset by (xc, yc).
		m.translate(pt0.getX(), pt0.getY());
		m.rotate(angle_deg);
		m.scale(iLen, iLen);
		m.translate(xc, yc);
	}

	@Override
	protected String getAttributeName()
	{
		return "marker-end";
	}
}
