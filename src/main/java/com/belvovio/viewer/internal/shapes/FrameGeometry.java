/*
 * Builds a frame outline as two closed rectangular rings in one path: the outer ring follows the
 * bounds and the inner ring is inset on every side by a border width. The width is the shorter
 * side scaled by the element's first data-link value, or 13% of the height when there is no such
 * value. A width that is zero or negative gives just the outer rectangle.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class FrameGeometry extends ElementRenderer
{
	FrameGeometry(DrawingCanvas canvas, float shapeX, float shapeY, ShapeStyle shapeStyle) throws Exception
	{
		super(canvas, shapeX, shapeY, shapeStyle);
	}

	@Override
	PathBuilder createPath(RectangleF2 bounds)
	{
		PathBuilder path = new PathBuilder();
		PointF2[] points = new PointF2[8];

		float radius = 0f;
		if (this.element.getDataLinks() != null)
		{
			if (this.element.getDataLinks().values.size() > 0)
			{
				// The data-link value is in 1/100000 of the shorter side, so a 200x100 box with
				// value 25000 gives 100*25000/100000 = 25.
				radius = (float)(Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(this.element.getDataLinks().values.get(0)) / 100000f);
			}
			else
			{
				// Both fallbacks use 13% of the height, e.g. 13 for a height of 100.
				radius = bounds.getHeight() * 0.13f;
			}
		}
		else
		{
			radius = bounds.getHeight() * 0.13f;
		}
		if (radius <= 0)
		{
			path.addRectangle(bounds);
			path.closeIfOpen();
			return path;
		}
		// Points 0-3 are the outer corners clockwise from the top-left and points 4-7 the matching
		// inner corners. All are offset by currentX/currentY rather than by the bounds' own
		// location.
		points[0] = new PointF2(this.currentX, this.currentY);
		points[1] = new PointF2(bounds.getWidth() + this.currentX, this.currentY);
		points[2] = new PointF2(bounds.getWidth() + this.currentX, bounds.getHeight() + this.currentY);
		points[3] = new PointF2(this.currentX, bounds.getHeight() + this.currentY);
		points[4] = new PointF2(radius + this.currentX, radius + this.currentY);
		points[5] = new PointF2(bounds.getWidth() - radius + this.currentX, radius + this.currentY);
		points[6] = new PointF2(bounds.getWidth() - radius + this.currentX, bounds.getHeight() - radius + this.currentY);
		points[7] = new PointF2(radius + this.currentX, bounds.getHeight() - radius + this.currentY);
		path.addLine(points[0], points[1]);
		path.addLine(points[1], points[2]);
		path.addLine(points[2], points[3]);
		path.addLine(points[3], points[0]);
		// Closing before the inner lines keeps the two rings as separate subpaths, so no edge
		// joins outer to inner.
		path.closeIfOpen();
		path.addLine(points[4], points[5]);
		path.addLine(points[5], points[6]);
		path.addLine(points[6], points[7]);
		path.addLine(points[7], points[4]);
		path.closeIfOpen();
		return path;
	}
}
