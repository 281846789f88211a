/*
 * Integer constants for the PNG row filter kinds, registered with EnumBase when the class loads so
 * that each value maps to its display name; the private constructor means no instances are made.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PngFilterType extends EnumBase
{
	public static final int NONE = 0;

	public static final int SUB = 1;

	public static final int UP = 2;

	public static final int AVG = 3;

	public static final int PAETH = 4;

	public static final int ADAPTIVE = 5;

	private PngFilterType()
	{
	}

	static
	{
		EnumBase.register(new EnumBase.EnumBuilder(PngFilterType.class, Integer.class) {
			{
				add("None", NONE);
				add("Sub", SUB);
				add("Up", UP);
				add("Avg", AVG);
				add("Paeth", PAETH);
				add("Adaptive", ADAPTIVE);
			}
		});
	}
}
