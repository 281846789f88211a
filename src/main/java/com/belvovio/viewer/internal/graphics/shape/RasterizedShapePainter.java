/*
 * Draws a shape in three steps: it renders the shape's path into one canvas as the mask, fills the
 * paint over the shape's bounds into a second canvas, then hands both to the subclass's compose.
 * Both canvases take their size from the context clip bounds and the same snapshot of the
 * context's graphics state, so their pixels line up.
 */
package com.belvovio.viewer.internal.graphics.shape;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

abstract class RasterizedShapePainter extends ShapePainter
{
	protected RasterizedShapePainter(GraphicsContext context, TransformablePaint paint)
	{
		super(context, paint);
	}

	@Override
	public void drawShape(Shape shape)
	{
		final RasterBitmap mask = renderMask(shape);
		final RasterBitmap content = renderPaint(shape);
		compose(mask, content);
	}

	protected abstract void compose(RasterBitmap mask, RasterBitmap content);

	protected final RasterBitmap createCanvas()
	{
		// Only the width and height are used, so each canvas starts at 0,0 wherever the clip sits.
		Rectangle canvasBounds = context.getClipShape().getBounds();
		return new RasterBitmap(canvasBounds.width, canvasBounds.height, 2498570);
	}

	protected RasterBitmap renderMask(Shape shape)
	{
		RasterBitmap canvas = createCanvas();

		Graphics2 g2 = Graphics2.create(canvas);

		GraphicsStateSnapshot graphicsState = new GraphicsStateSnapshot(context, null, false);
		graphicsState.applyTo(g2);

		// An opaque black pen draws along the path, so the mask's alpha follows what the pen
		// marks.
		g2.drawPath(new Pen(ArgbColor.fromInt(0xFF000000)), GraphicsPath.fromObject(shape));

		return canvas;
	}

	private RasterBitmap renderPaint(Shape shape)
	{
		RasterBitmap canvas = createCanvas();

		Graphics2 g2 = Graphics2.create(canvas);

		GraphicsStateSnapshot graphicsState = new GraphicsStateSnapshot(context, null, false);
		graphicsState.applyTo(g2);

		g2.fillRect(paint, toPaintRect(shape));

		return canvas;
	}

	protected RectangleF2 toPaintRect(Shape shape)
	{
		Rectangle2D bounds = shape.getBounds2D();
		RectangleF2 rect = new RectangleF2(
				(float)bounds.getX(),
				(float)bounds.getY(),
				(float)bounds.getWidth(),
				(float)bounds.getHeight());
		// Grow the rectangle by one unit on each side.
		rect.inflate(1.0f, 1.0f);
		// E.g. bounds x 10, y 20, width 30, height 40 come out as 9, 19, 32, 42.
		return rect;
	}
}
