/*
 * Mutable holder of a stroke matrix, fill path, clip image, shape and visibility flag for one
 * drawable element; visible starts false until setVisible(true) is called.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Shape;

public class PaintedShape extends Element2 implements Drawable, Cloneable
{
	private Matrix2 stroke;

	private PathShape fill;

	private ImageElement clip;

	private boolean visible;

	private Shape shape;

	@Override
	public void accept(final ElementVisitor visitor) throws Exception
	{
		// visit runs before super.accept and endVisit after it, letting a visitor open and close
		// its state around whatever the superclass visits.
		visitor.visit(this);
		super.accept(visitor);
		visitor.endVisit(this);
	}

	@Override
	public Matrix2 getStroke()
	{
		return stroke;
	}

	public void setStroke(final Matrix2 stroke)
	{
		this.stroke = stroke;
	}

	@Override
	public PathShape getFill()
	{
		return fill;
	}

	public void setFill(final PathShape fill)
	{
		this.fill = fill;
	}

	public ImageElement getClip()
	{
		return clip;
	}

	public void setClip(final ImageElement clip)
	{
		this.clip = clip;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean value)
	{
		visible = value;
	}

	public Shape getShape()
	{
		return shape;
	}

	public void setShape(Shape value)
	{
		shape = value;
	}
}
