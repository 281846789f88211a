/*
 * Six constants of a final BitFlags subtype, created once during class initialization with the
 * values 0 through 5.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet12 extends BitFlags<EnumSet12>
{
	public static final EnumSet12 Value0;
	public static final EnumSet12 Value1;
	public static final EnumSet12 Value2;
	public static final EnumSet12 Value3;
	public static final EnumSet12 Value4;
	public static final EnumSet12 Value5;
	
	public EnumSet12()
	{
	}
	
	protected EnumSet12(int value)
	{
		super(value);
	}
	
	/**
	 * Each final field must be assigned here exactly once for the class to compile; assignNames
	 * comes last, after all six are set.
	 */
	static
	{
		Value0 = new EnumSet12(0);
		Value1 = new EnumSet12(1);
		Value2 = new EnumSet12(2);
		Value3 = new EnumSet12(3);
		Value4 = new EnumSet12(4);
		Value5 = new EnumSet12(5);
		
		assignNames(EnumSet12.class);
	}
}
