/*
 * Four constants of a final BitFlags subtype with values 0 through 3, built once when the class
 * initializes and then handed by class to assignNames.
 */
package com.belvovio.viewer.internal.c.a.cd.g.constants;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class EnumSet41 extends BitFlags<EnumSet41>
{
	public static final EnumSet41 Value0;
	public static final EnumSet41 Value1;
	public static final EnumSet41 Value2;
	public static final EnumSet41 Value3;
	
	protected EnumSet41()
	{
	}
	
	protected EnumSet41(int value)
	{
		super(value);
	}
	
	static
	{
		Value0 = new EnumSet41(0);
		Value1 = new EnumSet41(1);
		Value2 = new EnumSet41(2);
		Value3 = new EnumSet41(3);
		
		assignNames(EnumSet41.class);
	}
}
