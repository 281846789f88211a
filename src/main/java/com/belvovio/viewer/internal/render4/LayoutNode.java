/*
 * Node of a rectangle tree linked by parent, first-child and next-sibling references; each node
 * fills its own IntRectangle through copyTo.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;

public class LayoutNode
{
	public IntRectangle context = new IntRectangle();

	LayoutNode parent;

	public LayoutNode firstChild;
	public LayoutNode nextSibling;

	LayoutNode(LayoutNode parent, IntRectangle context)
	{
		this.parent = parent;
		context.copyTo(this.context);
	}
}
