/*
 * Three constants of a final BitFlags subtype with values 0 to 2, created once at class
 * initialization; both constructors can be called only from this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet14 extends BitFlags<EnumSet14>
{
	public static final EnumSet14 Value0;
	public static final EnumSet14 Value1;
	public static final EnumSet14 Value2;
	
	protected EnumSet14()
	{
	}
	
	protected EnumSet14(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet14(0);
		Value1 = new EnumSet14(1);
		Value2 = new EnumSet14(2);
		
		assignNames(EnumSet14.class);
	}
}
