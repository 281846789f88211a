/*
 * Five constants of a final BitFlags subtype with values 0 through 4, built once at class
 * initialization; both constructors are limited to this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet24 extends BitFlags<EnumSet24>
{
	public static final EnumSet24 Value0;
	public static final EnumSet24 Value1;
	public static final EnumSet24 Value2;
	public static final EnumSet24 Value3;
	public static final EnumSet24 Value4;
	
	protected EnumSet24()
	{
	}
	
	protected EnumSet24(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet24(0);
		Value1 = new EnumSet24(1);
		Value2 = new EnumSet24(2);
		Value3 = new EnumSet24(3);
		Value4 = new EnumSet24(4);
		
		assignNames(EnumSet24.class);
	}
}
