/*
 * Three constants of a final BitFlags subtype with values 0 through 2, created in field order
 * before the class is passed to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet37 extends BitFlags<EnumSet37>
{
	public static final EnumSet37 Value0;
	public static final EnumSet37 Value1;
	public static final EnumSet37 Value2;
	
	protected EnumSet37()
	{
	}
	
	protected EnumSet37(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet37(0);
		Value1 = new EnumSet37(1);
		Value2 = new EnumSet37(2);
		
		assignNames(EnumSet37.class);
	}
}
