/*
 * Property collection tied to an optional owning Section, with style lookup delegated to the
 * inherited findProperty.
 */
package com.belvovio.viewer.internal.layout7;

public class StyleHolder5 extends PropertyCollection
{
	private Section owner;

	StyleHolder5(Section section)
	{
		owner = section;
	}

	StyleHolder5()
	{
		// do nothing
	}

	public Property lookupStyle(String name, String styleId)
	{
		return super.findProperty(name, styleId);
	}

	@Override
	final PropertyCollection createCopy()
	{
		// The copy starts fresh and carries only the same owner reference.
		return new StyleHolder5(owner);
	}

	final void setOwner(Section section)
	{
		owner = section;
	}
}
