/*
 * Six constants of a final BitFlags subtype, valued 0 to 5 and built once at class initialization.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet06 extends BitFlags<EnumSet06>
{
	public static final EnumSet06 Value0;
	public static final EnumSet06 Value1;
	public static final EnumSet06 Value2;
	public static final EnumSet06 Value3;
	public static final EnumSet06 Value4;
	public static final EnumSet06 Value5;
	
	/**
	 * Public, unlike the int constructor, so code outside this package can create instances
	 * besides the six constants.
	 */
	public EnumSet06()
	{
	}
	
	protected EnumSet06(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet06(0);
		Value1 = new EnumSet06(1);
		Value2 = new EnumSet06(2);
		Value3 = new EnumSet06(3);
		Value4 = new EnumSet06(4);
		Value5 = new EnumSet06(5);
		
		assignNames(EnumSet06.class);
	}
}
