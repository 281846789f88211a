/*
 * Five constants of a final BitFlags subtype valued 0 to 4, plus a public no-argument constructor
 * that lets any code create other instances.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet13 extends BitFlags<EnumSet13>
{
	public static final EnumSet13 Value0;
	public static final EnumSet13 Value1;
	public static final EnumSet13 Value2;
	public static final EnumSet13 Value3;
	public static final EnumSet13 Value4;
	
	public EnumSet13()
	{
	}
	
	protected EnumSet13(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet13(0);
		Value1 = new EnumSet13(1);
		Value2 = new EnumSet13(2);
		Value3 = new EnumSet13(3);
		Value4 = new EnumSet13(4);
		
		assignNames(EnumSet13.class);
	}
}
