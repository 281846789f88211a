/*
 * Four constants of a final BitFlags subtype valued 0 through 3, each created once during class
 * initialization before assignNames runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet31 extends BitFlags<EnumSet31>
{
	public static final EnumSet31 Value0;
	public static final EnumSet31 Value1;
	public static final EnumSet31 Value2;
	public static final EnumSet31 Value3;
	
	protected EnumSet31()
	{
	}
	
	protected EnumSet31(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet31(0);
		Value1 = new EnumSet31(1);
		Value2 = new EnumSet31(2);
		Value3 = new EnumSet31(3);
		
		assignNames(EnumSet31.class);
	}
}
