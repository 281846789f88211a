/*
 * Sixteen constants of a final BitFlags subtype, created once at class initialization with values
 * 0 through 15 in field order, so Value15 carries 15.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet34 extends BitFlags<EnumSet34>
{
	public static final EnumSet34 Value0;
	public static final EnumSet34 Value1;
	public static final EnumSet34 Value2;
	public static final EnumSet34 Value3;
	public static final EnumSet34 Value4;
	public static final EnumSet34 Value5;
	public static final EnumSet34 Value6;
	public static final EnumSet34 Value7;
	public static final EnumSet34 Value8;
	public static final EnumSet34 Value9;
	public static final EnumSet34 Value10;
	public static final EnumSet34 Value11;
	public static final EnumSet34 Value12;
	public static final EnumSet34 Value13;
	public static final EnumSet34 Value14;
	public static final EnumSet34 Value15;
	
	/**
	 * Protected in a final class, so only code in this package can call either constructor.
	 */
	protected EnumSet34()
	{
	}
	
	protected EnumSet34(int value)
	{
		super(value);
	}
	
	/**
	 * Each final field must be assigned here exactly once for the class to compile, and
	 * assignNames comes only after all sixteen are set.
	 */
	static
	{
		Value0 = new EnumSet34(0);
		Value1 = new EnumSet34(1);
		Value2 = new EnumSet34(2);
		Value3 = new EnumSet34(3);
		Value4 = new EnumSet34(4);
		Value5 = new EnumSet34(5);
		Value6 = new EnumSet34(6);
		Value7 = new EnumSet34(7);
		Value8 = new EnumSet34(8);
		Value9 = new EnumSet34(9);
		Value10 = new EnumSet34(10);
		Value11 = new EnumSet34(11);
		Value12 = new EnumSet34(12);
		Value13 = new EnumSet34(13);
		Value14 = new EnumSet34(14);
		Value15 = new EnumSet34(15);
		
		assignNames(EnumSet34.class);
	}
}
