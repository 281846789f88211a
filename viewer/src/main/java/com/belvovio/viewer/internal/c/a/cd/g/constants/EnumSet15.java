/*
 * Two constants of a final BitFlags subtype, valued 0 and 1 and created once when the class
 * initializes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet15 extends BitFlags<EnumSet15>
{
	public static final EnumSet15 Value0;
	public static final EnumSet15 Value1;
	
	protected EnumSet15()
	{
	}
	
	protected EnumSet15(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet15(0);
		Value1 = new EnumSet15(1);
		
		assignNames(EnumSet15.class);
	}
}
