/*
 * Builds the outline of a four-way arrow: a cross-shaped shaft with a triangular head at the
 * middle of each edge and a rectangular hub at the center. createPath turns the element's stored
 * adjustments, or fixed defaults, into five lengths. It places 32 vertices, starting at the left
 * tip and passing the top, right and bottom tips, and adds them to a PathBuilder as one polygon.
 * The constructor only forwards to ElementRenderer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.system.UnitConverter;

class ConnectorPathGeometry extends ElementRenderer
{
	ConnectorPathGeometry(DrawingCanvas current, float x, float y, ShapeElement target)
		throws Exception
	{
		super(current, x, y, target);
	}

	@Override
	PathBuilder createPath(RectangleF2 bounds)
	{
		PathBuilder path = new PathBuilder();
		float a1 = 0;
		float a2 = 0;
		float a3 = 0;
		float a4 = 0;
		float a5 = 0;

		PointF2[] points = new PointF2[32];

		// a1 to a3 scale with the shorter side of the bounds, while a4 and a5 scale with the
		// height and the width separately.
		float minSide = Math.min(bounds.getWidth(), bounds.getHeight());

		if (element.getDataLinks() != null)
		{
			// Adjustments are read as fractions of 100000, so a stored 50000 yields half the
			// reference side. A non-empty list must hold at least four entries because entries 0
			// to 3 are all read; a4 and a5 both come from entry 3.
			if (element.getDataLinks().elements.size() > 0)
			{
				// From the point formulas below, a1 is the shaft thickness, a2 is half of each
				// arrowhead's base width and a3 is each arrowhead's length from tip to base.
				a1 = minSide * (UnitConverter.toFloat(element.getDataLinks().elements.get(0)) / 100000);
				a2 = minSide * UnitConverter.toFloat(element.getDataLinks().elements.get(1)) / 100000;
				a3 = minSide * UnitConverter.toFloat(element.getDataLinks().elements.get(2)) / 100000;
				a4 = (bounds.getHeight()) * UnitConverter.toFloat(element.getDataLinks().elements.get(3)) / 100000;
				a5 = bounds.getWidth() * UnitConverter.toFloat(element.getDataLinks().elements.get(3)) / 100000;
			}
			else
			{
				// Defaults for an empty list: with 100 by 200 bounds, minSide is 100, so a1 = a2 =
				// a3 = 18.515, a4 = 96.246 and a5 = 48.123.
				a1 = minSide * (18515 / (float)100000);
				a2 = minSide * 18515 / (float)100000;
				a3 = minSide * 18515 / (float)100000;
				a4 = (bounds.getHeight()) * 48123 / (float)100000;
				a5 = bounds.getWidth() * 48123 / (float)100000;
			}
		}
		else
		{
			// The same defaults apply when the element has no data links at all.
			a1 = minSide * (18515 / (float)100000);
			a2 = minSide * 18515 / (float)100000;
			a3 = minSide * 18515 / (float)100000;
			a4 = (bounds.getHeight()) * 48123 / (float)100000;
			a5 = bounds.getWidth() * 48123 / (float)100000;
		}
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		// Left arm: the tip sits at the left edge's midpoint, then the upper barb lies a3 inward
		// and a2 above center, then the shaft's top edge lies a1/2 above center.
		points[0] = new PointF2(x, y + height / 2);
		points[1] = new PointF2(x + a3, y + height / 2 - a2);
		points[2] = new PointF2(x + a3, y + height / 2 - a1 / 2);
		// Points 3 to 5 go around the hub's top-left corner; the hub is a5 wide and a4 tall,
		// centered, so with the defaults above its left side lies 25.9385 from x.
		points[3] = new PointF2(x + (width - a5) / 2, y + height / 2 - a1 / 2);
		points[4] = new PointF2(x + (width - a5) / 2, y + (height - a4) / 2);
		points[5] = new PointF2(x + width / 2 - a1 / 2, y + (height - a4) / 2);
		points[6] = new PointF2(x + width / 2 - a1 / 2, y + a3);
		points[7] = new PointF2(x + (width - 2 * a2) / 2, y + a3);
		// The top, right and bottom tips sit at the midpoints of their edges, and each arm mirrors
		// the left arm's pattern, so editing one arm's formulas without its mirror skews the
		// arrow.
		points[8] = new PointF2(x + width / 2, y);
		points[9] = new PointF2(x + width / 2 + a2, y + a3);
		points[10] = new PointF2(x + width / 2 + a1 / 2, y + a3);
		points[11] = new PointF2(x + width / 2 + a1 / 2, y + (height - a4) / 2);
		points[12] = new PointF2(x + (width - (width - a5) / 2), y + (height - a4) / 2);
		points[13] = new PointF2(x + (width - (width - a5) / 2), y + height / 2 - a1 / 2);
		points[14] = new PointF2(x + width - a3, y + height / 2 - a1 / 2);
		points[15] = new PointF2(x + width - a3, y + height / 2 - a2);
		points[16] = new PointF2(x + width, y + height / 2);
		points[17] = new PointF2(x + width - a3, y + height / 2 + a2);
		points[18] = new PointF2(x + width - a3, y + height / 2 + a1 / 2);
		points[19] = new PointF2(x + (width - (width - a5) / 2), y + height / 2 + a1 / 2);
		points[20] = new PointF2(x + (width - (width - a5) / 2), y + (height - a4) / 2 + a4);
		points[21] = new PointF2(x + width / 2 + a1 / 2, y + (height - a4) / 2 + a4);
		points[22] = new PointF2(x + width / 2 + a1 / 2, y + height - a3);
		points[23] = new PointF2(x + width / 2 + a2, y + height - a3);
		points[24] = new PointF2(x + width / 2, y + height);
		points[25] = new PointF2(x + (width - 2 * a2) / 2, y + height - a3);
		points[26] = new PointF2(x + width / 2 - a1 / 2, y + height - a3);
		points[27] = new PointF2(x + width / 2 - a1 / 2, y + (height - a4) / 2 + a4);
		points[28] = new PointF2(x + (width - a5) / 2, y + (height - a4) / 2 + a4);
		points[29] = new PointF2(x + (width - a5) / 2, y + height / 2 + a1 / 2);
		points[30] = new PointF2(x + a3, y + height / 2 + a1 / 2);
		points[31] = new PointF2(x + a3, y + height / 2 + a2);

		// The whole array is passed, so all 32 slots must be filled before this call.
		path.addPolygon(points);

		return path;
	}
}
