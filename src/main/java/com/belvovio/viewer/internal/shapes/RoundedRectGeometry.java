/*
 * Outlines a rounded rectangle from four quarter arcs, clockwise from the top-left corner. The
 * corner radius is the shorter side scaled by the geometry's first adjust value, or 20% of the
 * shorter side when there is none. A radius that is zero or negative gives a plain rectangle.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RoundedRectGeometry extends FrameElement
{
	RoundedRectGeometry(DrawingCanvas canvas, float shapeX, float shapeY, Style style)
	{
		super(canvas, shapeX, shapeY, style);
	}

	@Override
	PathBuilder createPath(RectangleF2 bounds)
	{
		PathBuilder path = new PathBuilder();
		float radius;
		if (this.textItem.geometry.adjustValues.size() > 0)
		{
			// The adjust value is in 1/21600 of the shorter side, so 5400 on a 200x100 box gives
			// 100*5400/21600 = 25.
			radius = (float)(Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(Integer.valueOf(((AdjustValue)this.textItem.geometry.adjustValues.get(0)).getValue())) / 21600f);
		}
		else
		{
			radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2f;
		}
		if (radius <= 0)
		{
			path.addRectangle(bounds);
			path.closeIfOpen();
			return path;
		}
		float diam = radius * 2;
		// One arc box of side 2*radius is moved between corners, and each move changes a single
		// coordinate.
		RectangleF2 arcBounds = new RectangleF2(bounds.getLocation(), new TextSize(diam, diam));

		path.addArc(arcBounds, 180, 90);
		arcBounds.setX(bounds.getRight() - diam);
		path.addArc(arcBounds, 270, 90);
		arcBounds.setY(bounds.getBottom() - diam);
		path.addArc(arcBounds, 0, 90);
		arcBounds.setX(bounds.getX());
		path.addArc(arcBounds, 90, 90);
		path.closeIfOpen();
		return path;
	}
}
