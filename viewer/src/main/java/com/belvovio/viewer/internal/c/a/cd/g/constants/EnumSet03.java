/*
 * Three constants of a final BitFlags subtype holding the values 0, 1 and 2, created once when the
 * class initializes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet03 extends BitFlags<EnumSet03>
{
	public static final EnumSet03 Value0;
	public static final EnumSet03 Value1;
	public static final EnumSet03 Value2;
	
	protected EnumSet03()
	{
	}
	
	protected EnumSet03(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet03(0);
		Value1 = new EnumSet03(1);
		Value2 = new EnumSet03(2);
		
		assignNames(EnumSet03.class);
	}
}
