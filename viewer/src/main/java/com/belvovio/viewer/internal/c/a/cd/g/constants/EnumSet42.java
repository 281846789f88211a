/*
 * Four constants of a final BitFlags subtype, created once at class initialization with values 0
 * to 3; only this package can call its constructors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet42 extends BitFlags<EnumSet42>
{
	public static final EnumSet42 Value0;
	public static final EnumSet42 Value1;
	public static final EnumSet42 Value2;
	public static final EnumSet42 Value3;
	
	protected EnumSet42()
	{
	}
	
	protected EnumSet42(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet42(0);
		Value1 = new EnumSet42(1);
		Value2 = new EnumSet42(2);
		Value3 = new EnumSet42(3);
		
		assignNames(EnumSet42.class);
	}
}
