/*
 * Two constants of a final BitFlags subtype with values 0 and 1, created once at class
 * initialization.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet32 extends BitFlags<EnumSet32>
{
	public static final EnumSet32 Value0;
	public static final EnumSet32 Value1;
	
	protected EnumSet32()
	{
	}
	
	protected EnumSet32(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet32(0);
		Value1 = new EnumSet32(1);
		
		assignNames(EnumSet32.class);
	}
}
