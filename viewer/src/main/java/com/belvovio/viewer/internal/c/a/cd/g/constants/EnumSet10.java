/*
 * Three constants of a final BitFlags subtype with the values 0, 1 and 2; only code in this
 * package can call its constructors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet10 extends BitFlags<EnumSet10>
{
	public static final EnumSet10 Value0;
	public static final EnumSet10 Value1;
	public static final EnumSet10 Value2;
	
	protected EnumSet10()
	{
	}
	
	protected EnumSet10(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet10(0);
		Value1 = new EnumSet10(1);
		Value2 = new EnumSet10(2);
		
		assignNames(EnumSet10.class);
	}
}
