/*
 * Defines the drawing operations the render layer uses (images, stroking and filling paths,
 * matrix, clip, winding rule, shape flags, transform) without binding to a backend. An instance is
 * obtained from an image through from, which delegates to the image's toImage.
 */
package com.belvovio.viewer.internal.core.lib.shared.common.render;

import com.belvovio.viewer.internal.core.lib.shared.common.drawing.AffineMatrix;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.lib.shared.errors.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;

public abstract class Graphics2 implements Disposable
{
	public static Graphics2 from(ItemCollection3 image)
	{
		// A null image is rejected here with ArgumentNullException3 instead of failing later with
		// a NullPointerException.
		if (image == null)
			throw new ArgumentNullException3();
		return image.toImage();
	}

	public abstract void drawImage(ItemCollection3 image, IntRect destRect, float x, float y, float w, float h, int units, ArcTo arcTo);

	public abstract void drawPath(DocumentModel pen, GraphicsPath path);

	public abstract void fillPath(ModelBase brush, GraphicsPath path);

	public abstract AffineMatrix getMatrix();

	public abstract void setMatrix(AffineMatrix value);

	public abstract void setClip(RectangleF2 rect, int combineMode);

	/**
	 * PairOperands passes the matrixOrder value of this overload straight on to its drawing
	 * graphics.
	 */
	public abstract void setMatrix(AffineMatrix value, int matrixOrder);

	public abstract int getWindingRule();

	public abstract void setWindingRule(int value);

	public abstract void setShapeFlags(int value);

	public abstract TransformMatrix getTransform();

	public abstract void setTransform(TransformMatrix transform);
}
