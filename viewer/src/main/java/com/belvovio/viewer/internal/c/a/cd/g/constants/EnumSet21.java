/*
 * Five constants of a final BitFlags subtype, valued 0 through 4 and built once at class
 * initialization; its public no-argument constructor lets any code create further instances.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet21 extends BitFlags<EnumSet21>
{
	public static final EnumSet21 Value0;
	public static final EnumSet21 Value1;
	public static final EnumSet21 Value2;
	public static final EnumSet21 Value3;
	public static final EnumSet21 Value4;
	
	public EnumSet21()
	{
	}
	
	protected EnumSet21(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet21(0);
		Value1 = new EnumSet21(1);
		Value2 = new EnumSet21(2);
		Value3 = new EnumSet21(3);
		Value4 = new EnumSet21(4);
		
		assignNames(EnumSet21.class);
	}
}
