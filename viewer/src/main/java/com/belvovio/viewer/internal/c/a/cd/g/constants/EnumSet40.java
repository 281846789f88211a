/*
 * Five constants of a final BitFlags subtype, valued 0 to 4 and created once at class
 * initialization; both constructors are limited to this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet40 extends BitFlags<EnumSet40>
{
	public static final EnumSet40 Value0;
	public static final EnumSet40 Value1;
	public static final EnumSet40 Value2;
	public static final EnumSet40 Value3;
	public static final EnumSet40 Value4;
	
	protected EnumSet40()
	{
	}
	
	protected EnumSet40(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet40(0);
		Value1 = new EnumSet40(1);
		Value2 = new EnumSet40(2);
		Value3 = new EnumSet40(3);
		Value4 = new EnumSet40(4);
		
		assignNames(EnumSet40.class);
	}
}
