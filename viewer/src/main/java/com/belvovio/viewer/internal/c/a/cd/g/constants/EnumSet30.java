/*
 * Two constants of a final BitFlags subtype holding values 0 and 1; only this package can call its
 * constructors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet30 extends BitFlags<EnumSet30>
{
	public static final EnumSet30 Value0;
	public static final EnumSet30 Value1;
	
	protected EnumSet30()
	{
	}
	
	protected EnumSet30(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet30(0);
		Value1 = new EnumSet30(1);
		
		assignNames(EnumSet30.class);
	}
}
