/*
 * Three constants of a final BitFlags subtype holding values 0 through 2, built in field order
 * before assignNames runs on the class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet16 extends BitFlags<EnumSet16>
{
	public static final EnumSet16 Value0;
	public static final EnumSet16 Value1;
	public static final EnumSet16 Value2;
	
	protected EnumSet16()
	{
	}
	
	protected EnumSet16(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet16(0);
		Value1 = new EnumSet16(1);
		Value2 = new EnumSet16(2);
		
		assignNames(EnumSet16.class);
	}
}
