/*
 * Draws a rectangle with a square notch cut into each corner, all four notches the same size. The
 * size comes from the element's first data-link entry or from a default share of the shorter side.
 * That one size shapes both the twelve-point outline and the shrinking of the box passed on for
 * rotated bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.platform.lang.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BevelShape extends ElementRenderer
{
	BevelShape(DrawingCanvas arg1, float arg2, float arg3, ShapeElement arg4) throws Exception
	{
		super(arg1, arg2, arg3, arg4);
	}

	/**
	 * With an entry the size is min(width, height) times the entry over 100000, so a 200 by 100
	 * box with entry 25000 gives 25. With no links, or an empty list, it is 0.24 of the shorter
	 * side, which is 24 here.
	 */
	private float computeCornerSize(RectangleF2 rect)
	{
		float bevelSize = 0.0f;

		if (element.getDataLinks() != null)
		{
			if (element.getDataLinks().entries.size() > 0)
			{
				bevelSize = Math.min(rect.getWidth(), rect.getHeight())
						* UnitConverter.toFloat(element.getDataLinks().entries.get(0)) / (float) 100000;
			}
			else
			{
				bevelSize = Math.min(rect.getWidth(), rect.getHeight()) * 0.24f;
			}
		}
		else
		{
			bevelSize = Math.min(rect.getWidth(), rect.getHeight()) * 0.24f;
		}
		return bevelSize;
	}

	@Override
	PathBuilder createPath(RectangleF2 arg)
	{
		PathBuilder path = new PathBuilder();
		PointF2[] piont = new PointF2[12];
		
		float bevelSize = computeCornerSize(arg);

		// A zero or negative entry gives a size of zero or less, and the shape then falls back to
		// a plain closed rectangle.
		if (bevelSize <= 0)
		{
			path.addRectangle(arg);
			path.closeIfOpen();
			return path;
		}

		// The points step in and out at each corner, so each corner loses a bevelSize square. The
		// offsets come from currentX and currentY, while only the width and height come from arg.
		piont[0] = new PointF2(currentX, bevelSize + currentY);
		piont[1] = new PointF2(bevelSize + currentX, bevelSize + currentY);
		piont[2] = new PointF2(bevelSize + currentX, currentY);
		piont[3] = new PointF2(arg.getWidth() - bevelSize + currentX, currentY);
		piont[4] = new PointF2(arg.getWidth() - bevelSize + currentX, bevelSize + currentY);
		piont[5] = new PointF2(arg.getWidth() + currentX, bevelSize + currentY);
		piont[6] = new PointF2(arg.getWidth() + currentX, arg.getHeight() - bevelSize + currentY);
		piont[7] = new PointF2(arg.getWidth() - bevelSize + currentX, arg.getHeight() - bevelSize + currentY);
		piont[8] = new PointF2(arg.getWidth() - bevelSize + currentX, arg.getHeight() + currentY);
		piont[9] = new PointF2(bevelSize + currentX, arg.getHeight() + currentY);
		piont[10] = new PointF2(bevelSize + currentX, arg.getHeight() - bevelSize + currentY);
		piont[11] = new PointF2(currentX, arg.getHeight() - bevelSize + currentY);


		path.addLine(piont[0], piont[1]);
		path.addLine(piont[1], piont[2]);
		path.addLine(piont[2], piont[3]);
		path.addLine(piont[3], piont[4]);
		path.addLine(piont[4], piont[5]);
		path.addLine(piont[5], piont[6]);
		path.addLine(piont[6], piont[7]);
		path.addLine(piont[7], piont[8]);
		path.addLine(piont[8], piont[9]);
		path.addLine(piont[9], piont[10]);
		path.addLine(piont[10], piont[11]);
		path.addLine(piont[11], piont[0]);
		path.closeIfOpen();

		return path;
	}
	
	@Override
	RectangleF2 getRotatedBounds(RectangleF2 arg)
	{
		RectangleF2 bounds = element.getBounds();
		float bevelSize = computeCornerSize(bounds);

		// The size is taken from the element's bounds, not from arg, and arg is changed in place.
		// For 200 by 100 bounds with no links, arg moves down 24 and loses 48 of height.
		if (bounds.getWidth() > bounds.getHeight())
		{
			// Top or bottom
			arg.setY(arg.getY() + bevelSize);
			arg.setHeight(arg.getHeight() - 2 * bevelSize);
		}
		else
		{
			// Left or right
			arg.setX(arg.getX() + bevelSize);
			arg.setWidth(arg.getWidth() - 2 * bevelSize);
		}

		return super.getRotatedBounds(arg);
	}
}
