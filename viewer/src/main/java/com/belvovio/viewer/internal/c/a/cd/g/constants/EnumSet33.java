/*
 * Fifteen constants of a final BitFlags subtype, each built once during class initialization with
 * the int value 0 through 14 named by its field suffix, so Value7 carries 7.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet33 extends BitFlags<EnumSet33>
{
	public static final EnumSet33 Value0;
	public static final EnumSet33 Value1;
	public static final EnumSet33 Value2;
	public static final EnumSet33 Value3;
	public static final EnumSet33 Value4;
	public static final EnumSet33 Value5;
	public static final EnumSet33 Value6;
	public static final EnumSet33 Value7;
	public static final EnumSet33 Value8;
	public static final EnumSet33 Value9;
	public static final EnumSet33 Value10;
	public static final EnumSet33 Value11;
	public static final EnumSet33 Value12;
	public static final EnumSet33 Value13;
	public static final EnumSet33 Value14;
	
	/**
	 * Public, so code outside this package can create instances besides the fifteen constants; the
	 * int constructor stays package-reachable.
	 */
	public EnumSet33()
	{
	}
	
	protected EnumSet33(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet33(0);
		Value1 = new EnumSet33(1);
		Value2 = new EnumSet33(2);
		Value3 = new EnumSet33(3);
		Value4 = new EnumSet33(4);
		Value5 = new EnumSet33(5);
		Value6 = new EnumSet33(6);
		Value7 = new EnumSet33(7);
		Value8 = new EnumSet33(8);
		Value9 = new EnumSet33(9);
		Value10 = new EnumSet33(10);
		Value11 = new EnumSet33(11);
		Value12 = new EnumSet33(12);
		Value13 = new EnumSet33(13);
		Value14 = new EnumSet33(14);
		
		// Runs after all fifteen final fields are set.
		assignNames(EnumSet33.class);
	}
}
