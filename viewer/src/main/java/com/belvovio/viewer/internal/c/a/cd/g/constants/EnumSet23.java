/*
 * Three constants of a final BitFlags subtype, valued 0, 1 and 2; only code in this package can
 * call its constructors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet23 extends BitFlags<EnumSet23>
{
	public static final EnumSet23 Value0;
	public static final EnumSet23 Value1;
	public static final EnumSet23 Value2;
	
	protected EnumSet23()
	{
	}
	
	protected EnumSet23(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet23(0);
		Value1 = new EnumSet23(1);
		Value2 = new EnumSet23(2);
		
		assignNames(EnumSet23.class);
	}
}
