/*
 * Seven constants of a final BitFlags subtype, each created once during class initialization with
 * the int value 0 through 6 that matches its field suffix.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet01 extends BitFlags<EnumSet01>
{
	public static final EnumSet01 Value0;
	public static final EnumSet01 Value1;
	public static final EnumSet01 Value2;
	public static final EnumSet01 Value3;
	public static final EnumSet01 Value4;
	public static final EnumSet01 Value5;
	public static final EnumSet01 Value6;
	
	protected EnumSet01()
	{
	}
	
	protected EnumSet01(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet01(0);
		Value1 = new EnumSet01(1);
		Value2 = new EnumSet01(2);
		Value3 = new EnumSet01(3);
		Value4 = new EnumSet01(4);
		Value5 = new EnumSet01(5);
		Value6 = new EnumSet01(6);
		
		// Runs last, after all seven fields are set, so none is still null when the class is
		// handed over.
		assignNames(EnumSet01.class);
	}
}
