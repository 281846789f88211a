/*
 * Two constants of a final BitFlags subtype, holding values 0 and 1, built once at class
 * initialization.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet36 extends BitFlags<EnumSet36>
{
	public static final EnumSet36 Value0;
	public static final EnumSet36 Value1;
	
	protected EnumSet36()
	{
	}
	
	protected EnumSet36(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet36(0);
		Value1 = new EnumSet36(1);
		
		assignNames(EnumSet36.class);
	}
}
