/*
 * Lists the two TIFF header byte-order marks and registers them with EnumBase.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ByteOrder2 extends EnumBase
{
	// TIFF header byte-order marks: "MM" and "II"
	public static final int bigEndian = 0x4D4D;
	/**
	 * Both bytes of each mark are equal, so reading the first two header bytes as a short gives
	 * the same number in either byte order.
	 */
	public static final int littleEndian = 0x4949;

	static
	{
		EnumBase.register(new ByteOrderEntries());
	}

	private static final class ByteOrderEntries extends EnumBase.PlainEnumInfo
	{
		ByteOrderEntries()
		{
			super(ByteOrder2.class, Integer.class);

			addConstant("BigEndian", bigEndian);
			addConstant("LittleEndian", littleEndian);
		}
	}

	private ByteOrder2()
	{
	}
}
