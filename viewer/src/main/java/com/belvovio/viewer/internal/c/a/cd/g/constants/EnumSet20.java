/*
 * Three constants of a final BitFlags subtype valued 0 to 2, with a public no-argument constructor
 * open to code in any package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet20 extends BitFlags<EnumSet20>
{
	public static final EnumSet20 Value0;
	public static final EnumSet20 Value1;
	public static final EnumSet20 Value2;
	
	public EnumSet20()
	{
	}
	
	protected EnumSet20(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet20(0);
		Value1 = new EnumSet20(1);
		Value2 = new EnumSet20(2);
		
		assignNames(EnumSet20.class);
	}
}
