/*
 * Four constants of a final BitFlags subtype, created once at class initialization with values 0
 * to 3 matching their field suffixes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet28 extends BitFlags<EnumSet28>
{
	public static final EnumSet28 Value0;
	public static final EnumSet28 Value1;
	public static final EnumSet28 Value2;
	public static final EnumSet28 Value3;
	
	protected EnumSet28()
	{
	}
	
	protected EnumSet28(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet28(0);
		Value1 = new EnumSet28(1);
		Value2 = new EnumSet28(2);
		Value3 = new EnumSet28(3);
		
		assignNames(EnumSet28.class);
	}
}
