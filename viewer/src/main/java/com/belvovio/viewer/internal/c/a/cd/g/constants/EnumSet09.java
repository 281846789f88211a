/*
 * Ten constants of a final BitFlags subtype, each built once during class initialization with the
 * int value 0 through 9 named by its field suffix.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet09 extends BitFlags<EnumSet09>
{
	public static final EnumSet09 Value0;
	public static final EnumSet09 Value1;
	public static final EnumSet09 Value2;
	public static final EnumSet09 Value3;
	public static final EnumSet09 Value4;
	public static final EnumSet09 Value5;
	public static final EnumSet09 Value6;
	public static final EnumSet09 Value7;
	public static final EnumSet09 Value8;
	public static final EnumSet09 Value9;
	
	/**
	 * Public, so any code may create instances besides the ten constants; the int constructor is
	 * reachable only from this package.
	 */
	public EnumSet09()
	{
	}
	
	protected EnumSet09(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet09(0);
		Value1 = new EnumSet09(1);
		Value2 = new EnumSet09(2);
		Value3 = new EnumSet09(3);
		Value4 = new EnumSet09(4);
		Value5 = new EnumSet09(5);
		Value6 = new EnumSet09(6);
		Value7 = new EnumSet09(7);
		Value8 = new EnumSet09(8);
		Value9 = new EnumSet09(9);
		
		assignNames(EnumSet09.class);
	}
}
