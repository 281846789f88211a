/*
 * Strokes the shape directly on the cached graphics in the paint's color. The paint must be a
 * SolidBrush2, or the cast throws ClassCastException.
 */
package com.belvovio.viewer.internal.graphics.shape;

import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsContext;

import java.awt.Shape;

class StrokePainter extends ShapePainter
{
	protected StrokePainter(GraphicsContext context, TransformablePaint paint)
	{
		super(context, paint);
	}

	@Override
	public void drawShape(Shape shape)
	{
		graphics.setPaint(((SolidBrush2)paint).getColor().toAwtColor());
		graphics.draw(shape);
	}
}
