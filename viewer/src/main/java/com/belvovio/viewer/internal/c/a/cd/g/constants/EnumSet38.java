/*
 * Three constants of a final BitFlags subtype valued 0 to 2; its public no-argument constructor
 * lets any code create other instances.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet38 extends BitFlags<EnumSet38>
{
	public static final EnumSet38 Value0;
	public static final EnumSet38 Value1;
	public static final EnumSet38 Value2;
	
	public EnumSet38()
	{
	}
	
	protected EnumSet38(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet38(0);
		Value1 = new EnumSet38(1);
		Value2 = new EnumSet38(2);
		
		assignNames(EnumSet38.class);
	}
}
