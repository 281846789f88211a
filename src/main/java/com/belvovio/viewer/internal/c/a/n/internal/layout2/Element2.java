/*
 * Base of the layout tree: each element has a name that starts empty, a parent link and an
 * attribute context created for it, and each subclass dispatches itself to a NodeVisitor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public abstract class Element2
{
	private String name = StringUtils.EMPTY;

	private Element2 parent;

	private AntiDiagonalPaintContext attributes;

	protected boolean disposed = false;

	protected Element2()
	{
		attributes = new AntiDiagonalPaintContext( this );
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public abstract void accept(NodeVisitor visitor);

	public Element2 getParent()
	{
		return parent;
	}

	public void setParent(Element2 parent)
	{
		this.parent = parent;
	}

	public AntiDiagonalPaintContext getAttributes()
	{
		return this.attributes;
	}

	/**
	 * Runs at most once; afterwards getAttributes returns null, so callers must not use the
	 * attributes after disposal.
	 */
	void dispose()
	{
		if (disposed)
			return;

		if (attributes != null)
			attributes.clear();

		attributes = null;
		disposed = true;
	}
}
