/*
 * Five constants of a final BitFlags subtype, assigned values 0 to 4 in field order during class
 * initialization and then passed by class to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet26 extends BitFlags<EnumSet26>
{
	public static final EnumSet26 Value0;
	public static final EnumSet26 Value1;
	public static final EnumSet26 Value2;
	public static final EnumSet26 Value3;
	public static final EnumSet26 Value4;
	
	protected EnumSet26()
	{
	}
	
	protected EnumSet26(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet26(0);
		Value1 = new EnumSet26(1);
		Value2 = new EnumSet26(2);
		Value3 = new EnumSet26(3);
		Value4 = new EnumSet26(4);
		
		assignNames(EnumSet26.class);
	}
}
