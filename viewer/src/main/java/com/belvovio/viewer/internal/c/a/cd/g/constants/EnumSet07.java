/*
 * Two constants of a final BitFlags subtype, holding values 0 and 1, created once at class
 * initialization.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet07 extends BitFlags<EnumSet07>
{
	public static final EnumSet07 Value0;
	public static final EnumSet07 Value1;
	
	protected EnumSet07()
	{
	}
	
	protected EnumSet07(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet07(0);
		Value1 = new EnumSet07(1);
		
		assignNames(EnumSet07.class);
	}
}
