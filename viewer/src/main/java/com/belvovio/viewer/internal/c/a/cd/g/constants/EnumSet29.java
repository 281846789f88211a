/*
 * Two constants of a final BitFlags subtype, valued 0 and 1, built once when the class
 * initializes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet29 extends BitFlags<EnumSet29>
{
	public static final EnumSet29 Value0;
	public static final EnumSet29 Value1;
	
	protected EnumSet29()
	{
	}
	
	protected EnumSet29(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet29(0);
		Value1 = new EnumSet29(1);
		
		assignNames(EnumSet29.class);
	}
}
