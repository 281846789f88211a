/*
 * Four constants of a final BitFlags subtype, created once during class initialization with the
 * values 0 to 3 before assignNames is called.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet22 extends BitFlags<EnumSet22>
{
	public static final EnumSet22 Value0;
	public static final EnumSet22 Value1;
	public static final EnumSet22 Value2;
	public static final EnumSet22 Value3;
	
	protected EnumSet22()
	{
	}
	
	protected EnumSet22(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet22(0);
		Value1 = new EnumSet22(1);
		Value2 = new EnumSet22(2);
		Value3 = new EnumSet22(3);
		
		assignNames(EnumSet22.class);
	}
}
