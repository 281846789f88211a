/*
 * Exposes typed reads of single slots of the base accessor, and each getter names its fixed index.
 * Every getter casts the stored object and unboxes it, so a null slot throws NullPointerException
 * and a slot holding another type throws ClassCastException.
 */
package com.belvovio.viewer.internal.layout7;

final class PropertyReader2 extends IndexedObjectAccessor
{
	public PropertyReader2(StyleContext styleContext)
	{
		super(styleContext);
	}

	final int getInt3()
	{
		// For example, getInt3 needs slot 3 to hold an Integer; a stored Long fails the cast
		// rather than being converted.
		return ((Integer)getObject(3));
	}

	final double getDouble4()
	{
		return ((Double)getObject(4));
	}

	final boolean getBoolean11()
	{
		return ((Boolean)getObject(11));
	}

	final int getInt21()
	{
		return ((Integer)getObject(21));
	}

	final double getDouble26()
	{
		return ((Double)getObject(26));
	}

	final int getInt27()
	{
		return ((Integer)getObject(27));
	}

	final double getDouble35()
	{
		return ((Double)getObject(35));
	}

	final double getDouble37()
	{
		return ((Double)getObject(37));
	}

	final int getInt39()
	{
		return ((Integer)getObject(39));
	}

	final boolean getBoolean43()
	{
		return ((Boolean)getObject(43));
	}

	final boolean getBoolean58()
	{
		return ((Boolean)getObject(58));
	}

	final boolean getBoolean59()
	{
		return ((Boolean)getObject(59));
	}

	final boolean getBoolean60()
	{
		return ((Boolean)getObject(60));
	}

	final boolean getBoolean61()
	{
		return ((Boolean)getObject(61));
	}

	final boolean getBoolean65()
	{
		return ((Boolean)getObject(65));
	}
}
