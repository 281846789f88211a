/*
 * Five constants of a final BitFlags subtype, created once at class initialization with values 0
 * through 4; assignNames is called only after all of them exist.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet04 extends BitFlags<EnumSet04>
{
	public static final EnumSet04 Value0;
	public static final EnumSet04 Value1;
	public static final EnumSet04 Value2;
	public static final EnumSet04 Value3;
	public static final EnumSet04 Value4;
	
	protected EnumSet04()
	{
	}
	
	protected EnumSet04(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet04(0);
		Value1 = new EnumSet04(1);
		Value2 = new EnumSet04(2);
		Value3 = new EnumSet04(3);
		Value4 = new EnumSet04(4);
		
		assignNames(EnumSet04.class);
	}
}
