/*
 * Six constants of a final BitFlags subtype, created once at class initialization with values 0 to
 * 5; protected constructors in a final class limit creation to this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet17 extends BitFlags<EnumSet17>
{
	public static final EnumSet17 Value0;
	public static final EnumSet17 Value1;
	public static final EnumSet17 Value2;
	public static final EnumSet17 Value3;
	public static final EnumSet17 Value4;
	public static final EnumSet17 Value5;
	
	protected EnumSet17()
	{
	}
	
	protected EnumSet17(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet17(0);
		Value1 = new EnumSet17(1);
		Value2 = new EnumSet17(2);
		Value3 = new EnumSet17(3);
		Value4 = new EnumSet17(4);
		Value5 = new EnumSet17(5);
		
		assignNames(EnumSet17.class);
	}
}
