/*
 * Base for drawing a shape onto a context's graphics. The two factories return either a painter
 * that strokes directly or one that composites through a mask, and both receive the same context
 * and paint.
 */
package com.belvovio.viewer.internal.graphics.shape;

import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;

import java.awt.Graphics2D;
import java.awt.Shape;

public abstract class ShapePainter
{
	public static ShapePainter createStrokePainter(GraphicsContext context, TransformablePaint paint)
	{
		return new StrokePainter(context, paint);
	}

	public static ShapePainter createMaskPainter(GraphicsContext context, TransformablePaint paint)
	{
		return new MaskPainter(context, paint);
	}

	protected final GraphicsContext context;
	/**
	 * Read once at construction, so a later change to the context's graphics object is not seen
	 * through this field.
	 */
	protected final Graphics2D graphics;
	protected final TransformablePaint paint;

	protected ShapePainter(GraphicsContext context, TransformablePaint paint)
	{
		this.context = context;
		graphics = context.getGraphics();
		this.paint = paint;
	}

	public abstract void drawShape(Shape shape);
}
