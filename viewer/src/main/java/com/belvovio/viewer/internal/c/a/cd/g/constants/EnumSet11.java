/*
 * Five constants of a final BitFlags subtype, valued 0 to 4 and built once at class
 * initialization.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet11 extends BitFlags<EnumSet11>
{
	public static final EnumSet11 Value0;
	public static final EnumSet11 Value1;
	public static final EnumSet11 Value2;
	public static final EnumSet11 Value3;
	public static final EnumSet11 Value4;
	
	/**
	 * Public, so instances can be made outside this package as well, while the int constructor
	 * stays package-reachable.
	 */
	public EnumSet11()
	{
	}
	
	protected EnumSet11(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet11(0);
		Value1 = new EnumSet11(1);
		Value2 = new EnumSet11(2);
		Value3 = new EnumSet11(3);
		Value4 = new EnumSet11(4);
		
		assignNames(EnumSet11.class);
	}
}
