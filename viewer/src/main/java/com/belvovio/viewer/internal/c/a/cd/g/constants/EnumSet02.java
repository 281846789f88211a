/*
 * Six constants of a final BitFlags subtype, built once at class initialization with values 0 to 5
 * in field order; both constructors are protected in a final class, so only this package can make
 * more.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet02 extends BitFlags<EnumSet02>
{
	public static final EnumSet02 Value0;
	public static final EnumSet02 Value1;
	public static final EnumSet02 Value2;
	public static final EnumSet02 Value3;
	public static final EnumSet02 Value4;
	public static final EnumSet02 Value5;
	
	protected EnumSet02()
	{
	}
	
	protected EnumSet02(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet02(0);
		Value1 = new EnumSet02(1);
		Value2 = new EnumSet02(2);
		Value3 = new EnumSet02(3);
		Value4 = new EnumSet02(4);
		Value5 = new EnumSet02(5);
		
		assignNames(EnumSet02.class);
	}
}
