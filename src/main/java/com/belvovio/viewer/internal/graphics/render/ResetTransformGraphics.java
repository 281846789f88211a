package com.belvovio.viewer.internal.graphics.render;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

/**
 * Renderer that starts from the identity matrix with the base transform set.
 */
public class ResetTransformGraphics extends GraphicsRenderer
{
	public ResetTransformGraphics(Graphics2 g, TransformMatrix baseTransform)
	{
		super(g, baseTransform);

		// setMatrix runs last, so the target ends with the base transform as its current matrix.
		target.applyMatrix(TransformMatrix.IDENTITY.copy());
		target.setMatrix(TransformMatrix.wrap(this.baseTransform));
	}
}
