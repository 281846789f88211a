/*
 * Twelve constants of a final BitFlags subtype, each built once during class initialization with
 * the int value 0 through 11 given by its field suffix.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet19 extends BitFlags<EnumSet19>
{
	public static final EnumSet19 Value0;
	public static final EnumSet19 Value1;
	public static final EnumSet19 Value2;
	public static final EnumSet19 Value3;
	public static final EnumSet19 Value4;
	public static final EnumSet19 Value5;
	public static final EnumSet19 Value6;
	public static final EnumSet19 Value7;
	public static final EnumSet19 Value8;
	public static final EnumSet19 Value9;
	public static final EnumSet19 Value10;
	public static final EnumSet19 Value11;
	
	/**
	 * Public, so any code can create instances beyond the twelve constants.
	 */
	public EnumSet19()
	{
	}
	
	protected EnumSet19(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet19(0);
		Value1 = new EnumSet19(1);
		Value2 = new EnumSet19(2);
		Value3 = new EnumSet19(3);
		Value4 = new EnumSet19(4);
		Value5 = new EnumSet19(5);
		Value6 = new EnumSet19(6);
		Value7 = new EnumSet19(7);
		Value8 = new EnumSet19(8);
		Value9 = new EnumSet19(9);
		Value10 = new EnumSet19(10);
		Value11 = new EnumSet19(11);
		
		// Called only after all twelve fields hold their instances.
		assignNames(EnumSet19.class);
	}
}
