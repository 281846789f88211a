/*
 * Defines the four codes that RealValueReader uses to pick a real-number encoding, and registers
 * each name with the same Integer value through EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class NumberFormat2 extends EnumBase
{
	private NumberFormat2()
	{

	}

	static
	{
		EnumBase.register(new EnumBuilder(NumberFormat2.class, Integer.class)
		{
			{
				addConstant("FLOATING_32", 0);
				addConstant("FLOATING_64", 1);
				addConstant("FIXED_32", 2);
				addConstant("FIXED_64", 3);
			}
		});
	}

	/**
	 * In RealValueReader.getSize the 32-bit codes give 4 bytes and the 64-bit codes 8.
	 */
	public static final int FLOATING_32 = 0;
	public static final int FLOATING_64 = 1;
	public static final int FIXED_32 = 2;
	public static final int FIXED_64 = 3;
}
