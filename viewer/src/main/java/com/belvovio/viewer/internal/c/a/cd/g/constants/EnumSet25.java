/*
 * Three constants of a final BitFlags subtype valued 0 to 2, each created once when the class
 * initializes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet25 extends BitFlags<EnumSet25>
{
	public static final EnumSet25 Value0;
	public static final EnumSet25 Value1;
	public static final EnumSet25 Value2;
	
	protected EnumSet25()
	{
	}
	
	protected EnumSet25(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet25(0);
		Value1 = new EnumSet25(1);
		Value2 = new EnumSet25(2);
		
		assignNames(EnumSet25.class);
	}
}
