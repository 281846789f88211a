/*
 * A composite node with a size in points, a depth, and its width and height converted to rounded
 * pixels. Visiting wraps the visit of the children in visitBegin and visitEnd. When a
 * RenderException escapes, visitEnd still runs before the exception is rethrown.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.UnitConverter;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;

public class ShapeElement extends CompositeNode
{
	private SizeF2 size = SizeF2.EMPTY.copy();
	private int depth = 0;
	private boolean flag = false;

	public ShapeElement(float w, float h)
	{
		this(new SizeF2(w, h), 0);
	}

	public ShapeElement(SizeF2 size, int depth)
	{
		// The size is copied, so the caller's object stays separate from this node.
		size.copyTo(this.size);
		this.depth = depth;
	}

	public SizeF2 getSize()
	{
		return size;
	}

	public void setSize(SizeF2 size)
	{
		size.copyTo(this.size);
	}

	public float getWidth()
	{
		return size.getWidth();
	}

	public float getHeight()
	{
		return size.getHeight();
	}

	public int getWidthPixels()
	{
		return UnitConverter.pointsToRoundedPixels(this.getWidth());
	}

	public int getHeightPixels()
	{
		return UnitConverter.pointsToRoundedPixels(this.getHeight());
	}

	/**
	 Get this node's children and draw them.
	 */
	@Override
	public void accept(NodeVisitor visitor)
	{
		visitor.visitBegin(this);
		try
		{
			super.accept(visitor);
		}
		catch (RenderException ex)
		{
			visitor.visitEnd(this);
			throw ex;
		}
		visitor.visitEnd(this);
	}
}
