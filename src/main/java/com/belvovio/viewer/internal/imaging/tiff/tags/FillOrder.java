/*
 * Holds the two bit fill orders, 1 for most significant bit first and 2 for least significant
 * first, registered with EnumBase under display names.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FillOrder extends EnumBase
{
	public static final int msb2Lsb = 1;
	public static final int lsb2Msb = 2;

	static
	{
		EnumBase.register(new FillOrderEntries());
	}

	private static final class FillOrderEntries extends EnumBase.PlainEnumInfo
	{
		FillOrderEntries()
		{
			super(FillOrder.class, Integer.class);

			addConstant("Msb2Lsb", msb2Lsb);
			addConstant("Lsb2Msb", lsb2Msb);
		}
	}

	private FillOrder()
	{
	}
}
