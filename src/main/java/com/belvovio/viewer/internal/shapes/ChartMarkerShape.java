/*
 * Chart element whose clip region is an ellipse filling its bounds and whose text layout converts
 * the bounds through Bounds2 before handing them to the base class.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ChartMarkerShape extends FrameElement
{
	ChartMarkerShape(DrawingCanvas canvas, float x, float y, ShapeStyle8 style)
	{
		super(canvas, x, y, style);
	}

	@Override
	PathBuilder newClip(RectangleF2 bounds)
	{
		PathBuilder path = new PathBuilder();
		path.addEllipse(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

		return path;
	}

	@Override
	void layoutText(RectangleF2 bounds)
		throws Exception
	{
		super.layoutText(Bounds2.convert(bounds));
	}
}
