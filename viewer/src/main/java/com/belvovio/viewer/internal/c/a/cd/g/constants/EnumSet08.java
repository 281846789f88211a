/*
 * Three constants of a final BitFlags subtype valued 0 to 2; the public no-argument constructor
 * also lets any code create further instances.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet08 extends BitFlags<EnumSet08>
{
	public static final EnumSet08 Value0;
	public static final EnumSet08 Value1;
	public static final EnumSet08 Value2;
	
	public EnumSet08()
	{
	}
	
	protected EnumSet08(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet08(0);
		Value1 = new EnumSet08(1);
		Value2 = new EnumSet08(2);
		
		assignNames(EnumSet08.class);
	}
}
