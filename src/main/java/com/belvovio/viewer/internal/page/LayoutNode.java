/*
 * Tree node with its own copy of integer bounds, a parent link, and first-child and next-sibling
 * links.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class LayoutNode
{
	public IntRectangle bounds;
	LayoutNode parent;
	public LayoutNode firstChild;
	public LayoutNode nextSibling;

	LayoutNode(final LayoutNode parent, final IntRectangle bounds) {
		this.bounds = new IntRectangle();
		this.parent = parent;
		bounds.copyTo(this.bounds);
	}
}
