/*
 * Names the bitmap compression codes as long constants and registers each name with its value
 * through EnumBase when the class is first initialised.
 */
package com.belvovio.viewer.internal.bitmap.header;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class Compression extends EnumBase
{
	private Compression()
	{
	}

	/**
	 * A nested subclass gives the static block access to addConstant, so entries can be added
	 * before register is called.
	 */
	private static final class ConstantRegistry extends PlainEnumInfo
	{

		ConstantRegistry()
		{
			super(Compression.class, Long.class);
		}

		void addEntry(String name, long value)
		{
			super.addConstant(name, value);
		}
	}

	public static final long Rgb = 0L;
	public static final long Rle8 = 1L;
	public static final long Rle4 = 2L;
	public static final long Bitfields = 3L;
	public static final long Jpeg = 4L;
	public static final long Png = 5L;
	public static final long AlphaBitfields = 6L;
	public static final long Dxt1 = 827611204L;

	static
	{
		ConstantRegistry registry = new ConstantRegistry();
		registry.addEntry("Rgb", Rgb);
		registry.addEntry("Rle8", Rle8);
		registry.addEntry("Rle4", Rle4);
		registry.addEntry("Bitfields", Bitfields);
		registry.addEntry("Jpeg", Jpeg);
		registry.addEntry("Png", Png);
		registry.addEntry("AlphaBitfields", AlphaBitfields);
		registry.addEntry("Dxt1", Dxt1);
		register(registry);
	}
}
