/*
 * Five constants of a final BitFlags subtype with the values 0 through 4; the protected
 * constructors of this final class can be called only from this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet27 extends BitFlags<EnumSet27>
{
	public static final EnumSet27 Value0;
	public static final EnumSet27 Value1;
	public static final EnumSet27 Value2;
	public static final EnumSet27 Value3;
	public static final EnumSet27 Value4;
	
	protected EnumSet27()
	{
	}
	
	protected EnumSet27(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet27(0);
		Value1 = new EnumSet27(1);
		Value2 = new EnumSet27(2);
		Value3 = new EnumSet27(3);
		Value4 = new EnumSet27(4);
		
		assignNames(EnumSet27.class);
	}
}
