package com.belvovio.viewer.internal.layout7;

/*
 * Represents object that provides convenient way to access most important properties
 */
final class ShapeProperties7 extends IndexedObjectAccessor
{
	public ShapeProperties7(StyleContext context)
	{
		super(context);
	}

	final int getSpacing()
	{
		// Each getter unboxes the stored object, so a null value for an int or boolean getter
		// throws NullPointerException.
		return (Integer) getObject(6);
	}

	final boolean isHidden()
	{
		return (Boolean) getObject(7);
	}

	final boolean isLocked()
	{
		return (Boolean) getObject(8);
	}

	public final String getTitle()
	{
		return (String) getObject(9);
	}

	final int getOrder()
	{
		return (Integer) getObject(30);
	}
}
