/*
 * Base for styled shapes that carry their own transform and a link to an owning GraphicsPath2. The
 * translate, scale and rotate helpers build a fresh Matrix2 and route it through
 * appendTransformOrdered, which sends a TransformOperation visitor through accept. That visitor
 * changes the container's transform, not this.transform. applyColors instead combines a caller's
 * matrix with this.transform before handing off to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.matrices.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Styleable;

public abstract class PathShape extends ContainerElement implements Styleable
{
	protected Matrix2 transform;
	protected GraphicsPath2 container;
	
	@Override
	public Matrix2 getTransform()
	{
		return this.transform;
	}
	
	public void setTransform(Matrix2 value)
	{
		this.transform = value;
	}
	
	@Override
	public GraphicsPath2 getContainer()
	{
		return this.container;
	}
	
	public void setContainer(GraphicsPath2 value)
	{
		this.container = value;
	}
	
	@Override
	public void applyColors(FloatPoint[] points, FloatPoint[] colors, Matrix2 matrix)
	{
		// Both present: the caller's matrix is copied and this.transform is appended to the copy,
		// leaving the argument unchanged; one present: it is used alone; neither: null is passed
		// on.
		Matrix2 resTransform = null;
		
		if ((matrix != null) && (this.transform != null))
		{
			resTransform = matrix.copy();
			resTransform.append(this.transform);
		}
		else
		{
			resTransform = matrix == null ? this.transform : matrix;
		}
		
		super.applyColors(points,colors,resTransform);
	}
	
	public final void translate(float dx, float dy)
	{
		// Order 0 is the default for translate, scale, rotate and appendTransform.
		this.translate(dx,dy,0);
	}
	
	public final void translate(float dx, float dy, int order)
	{
		Matrix2 trans = new Matrix2();
		trans.translate(dx,dy);
		this.appendTransformOrdered(trans, order);
	}
	
	public final void scale(float scaleX, float scaleY)
	{
		this.scale(scaleX,scaleY,0);
	}
	
	public final void scale(float scaleX, float scaleY, int order)
	{
		Matrix2 scaleTrans = new Matrix2();
		scaleTrans.scale(scaleX,scaleY);
		this.appendTransformOrdered(scaleTrans, order);
	}
	
	public final void rotate(float angle)
	{
		this.rotate(angle,0);
	}
	
	public final void rotate(float angle, int order)
	{
		Matrix2 rotTrans = new Matrix2();
		rotTrans.rotate(angle);
		this.appendTransformOrdered(rotTrans, order);
	}
	
	public final void appendTransform(Matrix2 matr)
	{
		this.appendTransformOrdered(matr,0);
	}
	
	public final void appendTransformOrdered(Matrix2 matrix, int order)
	{
		this.accept(new PathShape.TransformOperation(matrix, order));
	}

	/**
	 * Applies one matrix with a fixed order to the container of each CanvasShape or GraphicsPath2
	 * node it reaches; both node kinds are cast to PathShape, so they must be PathShape instances.
	 */
	private static class TransformOperation extends GraphicsVisitor
	{
		final private Matrix2 transform;
		final private int order;
		
		public TransformOperation(Matrix2 transform, int order)
		{
			this.transform = transform;
			this.order = order;
		}
		
		@Override
		public void visit(CanvasShape element)
		{
			this.applyTo((PathShape)element);
		}
		
		@Override
		public void visit(GraphicsPath2 element)
		{
			this.applyTo((PathShape)element);
		}
		
		private void applyTo(PathShape element)
		{
			GraphicsPath2 ctnr = element.getContainer();
			// A shape without a container is left unchanged.
			if (ctnr != null)
			{
				// A container with no transform takes a copy of the matrix; otherwise the matrix
				// is appended to the existing transform using the stored order.
				if (ctnr.getTransform() == null)
				{
					ctnr.setTransform(transform.copy());
				}
				else
				{
					ctnr.getTransform().appendOrdered(this.transform, this.order);
				}
			}
		}
	}
}
