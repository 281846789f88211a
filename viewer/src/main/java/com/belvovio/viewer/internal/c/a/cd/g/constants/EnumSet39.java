/*
 * Eleven constants of a final BitFlags subtype, each built once during class initialization with
 * the int value 0 through 10 given by its field suffix.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet39 extends BitFlags<EnumSet39>
{
	public static final EnumSet39 Value0;
	public static final EnumSet39 Value1;
	public static final EnumSet39 Value2;
	public static final EnumSet39 Value3;
	public static final EnumSet39 Value4;
	public static final EnumSet39 Value5;
	public static final EnumSet39 Value6;
	public static final EnumSet39 Value7;
	public static final EnumSet39 Value8;
	public static final EnumSet39 Value9;
	public static final EnumSet39 Value10;
	
	/**
	 * Public, so code in any package can create instances beyond the eleven constants.
	 */
	public EnumSet39()
	{
	}
	
	protected EnumSet39(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet39(0);
		Value1 = new EnumSet39(1);
		Value2 = new EnumSet39(2);
		Value3 = new EnumSet39(3);
		Value4 = new EnumSet39(4);
		Value5 = new EnumSet39(5);
		Value6 = new EnumSet39(6);
		Value7 = new EnumSet39(7);
		Value8 = new EnumSet39(8);
		Value9 = new EnumSet39(9);
		Value10 = new EnumSet39(10);
		
		// Called only once all eleven fields are set.
		assignNames(EnumSet39.class);
	}
}
