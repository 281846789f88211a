/*
 * Typed getters over fixed property slots of a StyleContext, each reading one index through
 * getObject and unboxing it. A null slot throws NullPointerException, and a value of the wrong
 * type throws ClassCastException.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeProperties4 extends IndexedObjectAccessor
{

	public ShapeProperties4(StyleContext propArray)
	{
		super(propArray);
	}

	final boolean isFlipH()
	{
		return (Boolean)getObject(10);
	}

	final int getRotation()
	{
		return (Integer)getObject(25);
	}

	final boolean isFlipV()
	{
		return (Boolean)getObject(41);
	}

	final boolean isUseRect()
	{
		return (Boolean)getObject(44);
	}

	final boolean isFilled()
	{
		return (Boolean)getObject(51);
	}

	final boolean isLine()
	{
		return (Boolean)getObject(57);
	}

	final boolean isShadow()
	{
		return (Boolean)getObject(64);
	}
}
