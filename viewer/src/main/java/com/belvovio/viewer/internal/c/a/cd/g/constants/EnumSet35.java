/*
 * Three constants of a final BitFlags subtype, valued 0 to 2 and created once when the class
 * initializes; the constructors can be called only from this package.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet35 extends BitFlags<EnumSet35>
{
	public static final EnumSet35 Value0;
	public static final EnumSet35 Value1;
	public static final EnumSet35 Value2;
	
	protected EnumSet35()
	{
	}
	
	protected EnumSet35(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet35(0);
		Value1 = new EnumSet35(1);
		Value2 = new EnumSet35(2);
		
		assignNames(EnumSet35.class);
	}
}
