/*
 * Five constants of a final BitFlags subtype valued 0 to 4; the no-argument constructor is public,
 * so code anywhere can create more instances.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet18 extends BitFlags<EnumSet18>
{
	public static final EnumSet18 Value0;
	public static final EnumSet18 Value1;
	public static final EnumSet18 Value2;
	public static final EnumSet18 Value3;
	public static final EnumSet18 Value4;
	
	public EnumSet18()
	{
	}
	
	protected EnumSet18(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet18(0);
		Value1 = new EnumSet18(1);
		Value2 = new EnumSet18(2);
		Value3 = new EnumSet18(3);
		Value4 = new EnumSet18(4);
		
		assignNames(EnumSet18.class);
	}
}
