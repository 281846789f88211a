/*
 * Groups child nodes in a transformable container and brackets their visit between visit and
 * visitEnd calls. This lets RenderVisitor push the element's matrix before the children and pop it
 * afterwards. It also carries a TextStyle value under the name transform.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.render.shapes.TransformableNode;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.drawing.engine.util.Marker;

@Marker
public class CanvasElement extends TransformableNode
{
	private TextStyle transform;

	@Override
	public void accept(NodeVisitor visitor)
	{
		// An invisible element skips itself and all its children, and visitEnd runs only when
		// visit did, which keeps a visitor's push and pop balanced.
		if (isVisible())
		{
			// visit
			visitor.visit(this);

			// visit sub-items
			super.accept(visitor);

			// visit end
			visitor.visitEnd(this);
		}

	}

	public TextStyle getTransform()
	{
		return transform;
	}

	public void setTransform(TextStyle value)
	{
		this.transform = value;
	}
	
	/**
	 * Only the transform reference is carried over; the new element otherwise starts as a fresh
	 * instance.
	 */
	public CanvasElement duplicate()
    {
		CanvasElement value = new CanvasElement();
        value.transform = transform;
        return value;
    }
	
	@Override
	public String toString()
	{
		// Prints getMatrix(), not the transform field.
		return StringHelper.format("ApsCanvas RenderTransform = \"{0}\"", new Object[] { getMatrix() });
	}
}
