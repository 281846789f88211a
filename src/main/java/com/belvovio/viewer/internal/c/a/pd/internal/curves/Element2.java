/*
 * Serves as the base of the element tree: each element has a name that starts empty, a parent link
 * set from outside, its own AttributeCollection with itself as owner, and its runtime class,
 * captured once in the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class Element2
{
	private final Class elementClass;
	private String name = StringHelper.EMPTY;
	private AttributeCollection attributes;

	private Element2 parent;

	protected Element2()
	{
		elementClass = getClass();
		attributes = new AttributeCollection(this);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}

	public abstract void accept(ElementVisitor visitor);

	public Element2 getParent()
	{
		return parent;
	}

	public void setParent(Element2 value)
	{
		parent = value;
	}

	public AttributeCollection getAttributes()
	{
		return attributes;
	}

	public Class getElementType()
	{
		return elementClass;
	}
}
