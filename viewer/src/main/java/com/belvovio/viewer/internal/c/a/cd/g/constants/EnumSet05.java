/*
 * Five constants of a final BitFlags subtype with the values 0 to 4, created in field order during
 * class initialization and then passed by class to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet05 extends BitFlags<EnumSet05>
{
	public static final EnumSet05 Value0;
	public static final EnumSet05 Value1;
	public static final EnumSet05 Value2;
	public static final EnumSet05 Value3;
	public static final EnumSet05 Value4;
	
	protected EnumSet05()
	{
	}
	
	protected EnumSet05(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet05(0);
		Value1 = new EnumSet05(1);
		Value2 = new EnumSet05(2);
		Value3 = new EnumSet05(3);
		Value4 = new EnumSet05(4);
		
		assignNames(EnumSet05.class);
	}
}
