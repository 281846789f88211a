/*
 * Polygon shape whose path is a fixed 24-vertex outline scaled into the given rectangle, with each
 * vertex placed at a fraction of the width and height. Building the path also replaces the stored
 * bounds with an inner rectangle, which getRotatedBounds returns.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PathShape extends ShapeBase
{
	private RectangleF2 bounds = new RectangleF2();

	PathShape(DrawingCanvas canvas, float offsetX, float offsetY, ShapeElement element) throws Exception
	{
		super(canvas, offsetX, offsetY, element);

		// These bounds hold only until createPath replaces them.
		this.bounds = new RectangleF2(offsetX, offsetY, element.getBounds().getWidth(), element.getBounds().getHeight());
	}

	@Override
	PathBuilder createPath(RectangleF2 rect)
	{
		float x = rect.getX(), y = rect.getY(), w = rect.getWidth(), h = rect.getHeight();

		PointF2[] points =
		{
			new PointF2(x + 0.015f * w, y + 0.105f * h),
			new PointF2(x + 0.3369f * w, y + 0.2916f * h),
			new PointF2(x + 0.3841f * w, y + 0.105f * h),
			new PointF2(x + 0.5f * w, y + 0.2682f * h),
			new PointF2(x + 0.6717f * w, y + 0.0f * h),
			new PointF2(x + 0.6545f * w, y + 0.2478f * h),
			new PointF2(x + 0.8519f * w, y + 0.207f * h),
			new PointF2(x + 0.7725f * w, y + 0.3382f * h),
			new PointF2(x + 0.9742f * w, y + 0.3761f * h),
			new PointF2(x + 0.8155f * w, y + 0.484f * h),
			new PointF2(x + 1.0f * w, y + 0.6152f * h),
			new PointF2(x + 0.779f * w, y + 0.6006f * h),
			new PointF2(x + 0.8412f * w, y + 0.8367f * h),
			new PointF2(x + 0.6502f * w, y + 0.6706f * h),
			new PointF2(x + 0.6137f * w, y + 0.9155f * h),
			new PointF2(x + 0.4871f * w, y + 0.691f * h),
			new PointF2(x + 0.3927f * w, y + 1.0f * h),
			new PointF2(x + 0.3562f * w, y + 0.7201f * h),
			new PointF2(x + 0.221f * w, y + 0.8192f * h),
			new PointF2(x + 0.2618f * w, y + 0.6443f * h),
			new PointF2(x + 0.0064f * w, y + 0.6764f * h),
			new PointF2(x + 0.1695f * w, y + 0.5481f * h),
			new PointF2(x + 0.0f * w, y + 0.3994f * h),
			new PointF2(x + 0.2124f * w, y + 0.3557f * h),
		};

		PathBuilder path = new PathBuilder();
		path.addPolygon(points);

		// Inner rectangle built from vertices 23, 1, 7 and 19: for a 100 by 100 rectangle at the
		// origin it is x 21.24, y 29.16, width 56.01, height 35.27.
		this.bounds = new RectangleF2(points[23].getX(), points[1].getY(), points[7].getX() - points[23].getX(),
			points[19].getY() - points[1].getY());

		return path;
	}

	@Override
	RectangleF2 getRotatedBounds(RectangleF2 path)
	{
		// Ignores its argument and returns whichever bounds were stored last.
		return this.bounds;
	}
}
