/*
 * Implements Graphics2 by forwarding each call to a DrawingGraphics and converting render-layer
 * objects into what that layer takes: an image's page, a pen's page settings, a brush's state and
 * an ArcTo's settings. Disposing this object disposes the wrapped graphics as well.
 */
package com.belvovio.viewer.internal.core.lib.shared.common.render;

import com.belvovio.viewer.internal.core.lib.shared.common.drawing.AffineMatrix;
import com.belvovio.viewer.internal.core.lib.shared.common.drawing.DrawingGraphics;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.lib.shared.errors.ArgumentNullException3;

public class PairOperands extends Graphics2
{
	private DrawingGraphics graphics;

	public PairOperands(DrawingGraphics graphics)
	{
		this.graphics = graphics;
	}

    @Override	public void dispose()
	{
		this.graphics.dispose();
	}

	@Override	public void drawImage(ItemCollection3 image, IntRect destRect, float x, float y, float w, float h, int units, ArcTo arcTo)
	{
		if (image == null)
			throw new ArgumentNullException3("image");
		// The image must be an ImagePage or the cast throws ClassCastException; destRect.copy() is
		// passed on, and a null arcTo becomes null settings instead of an exception.
		this.graphics.drawImage(((ImagePage) image).getPage(), destRect.copy(), x, y, w, h, units, arcTo == null ? null : arcTo.getSettings());
	}

	@Override	public void drawPath(DocumentModel pen, GraphicsPath path)
	{
		if (pen == null)
			throw new ArgumentNullException3("pen");
		// Only pen is checked here; a null path goes through to the drawing graphics unchanged.
		this.graphics.drawPath(pen.getPageSettings(), path);
	}

	@Override	public void fillPath(ModelBase brush, GraphicsPath path)
	{
		if (brush == null)
			throw new ArgumentNullException3("brush");
		this.graphics.fillPath(brush.getState(), path);
	}

	@Override	public AffineMatrix getMatrix()
	{
		return this.graphics.getMatrix();
	}

	@Override	public void setMatrix(AffineMatrix value)
	{
		this.graphics.setMatrix(value);
	}

	@Override	public void setClip(RectangleF2 rect, int combineMode)
	{
		// rect.copy() is passed on, so a null rect throws NullPointerException here.
		this.graphics.setClip(rect.copy(), combineMode);
	}

	@Override	public void setMatrix(AffineMatrix value, int matrixOrder)
	{
		this.graphics.setMatrix(value, matrixOrder);
	}

	@Override	public int getWindingRule()
	{
		return this.graphics.getWindingRule();
	}

	@Override	public void setWindingRule(int value)
	{
		this.graphics.setWindingRule(value);
	}

	@Override	public void setShapeFlags(int value)
	{
		this.graphics.setShapeFlags(value);
	}

	@Override	public TransformMatrix getTransform()
	{
		return this.graphics.getTransform();
	}

	@Override	public void setTransform(TransformMatrix transform)
	{
		this.graphics.setTransform(transform);
	}
}
