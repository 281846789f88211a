/*
 * Fax coding options as single bits, combined by bitwise OR and registered with EnumBase through
 * FlagsEnumInfo.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class FaxOptions extends EnumBase
{
	/**
	 * encoding1D is 0, the absence of the encoding2D bit, so it cannot be tested with a mask; a
	 * value such as encoding2D | fillBits = 5 means 2D coding with fill bits.
	 */
	public static final long encoding1D = 0;
	public static final long encoding2D = 1;
	public static final long uncompressed = 2;
	public static final long fillBits = 4;

	static
	{
		EnumBase.register(new FaxOptionsEntries());
	}

	private static final class FaxOptionsEntries extends EnumBase.FlagsEnumInfo
	{
		FaxOptionsEntries()
		{
			super(FaxOptions.class, Long.class);

			addConstant("Encoding1D", encoding1D);
			addConstant("Encoding2D", encoding2D);
			addConstant("Uncompressed", uncompressed);
			addConstant("FillBits", fillBits);
		}
	}

	private FaxOptions()
	{
	}
}
