/*
 * Defines chunk type codes as integer constants and, in a static initializer, registers the same
 * names and values with EnumBase. Each chunk's buildData writes one of these constants with
 * ByteConverter.writeUInt32 as the first four bytes of its body, and Chunk.writeTo leaves those
 * four bytes out of the written length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.ms.System.EnumBase;

/**
 * Chunk types
 *
 */
public final class ChunkType extends EnumBase
{
	static
	{
		// The registered values must stay equal to the public constants below, and "Unknown" is
		// registered with zero to match UNKNOWN_TYPE.
		EnumBase.register(new EnumBase.EnumBuilder(ChunkType.class, Integer.class)
		{
			{

				addValue("IHDR", 0x49484452L);
				addValue("PLTE", 0x504C5445L);
				addValue("IDAT", 0x49444154L);
				addValue("IEND", 0x49454E44L);

				addValue("hIST", 0x68495354L);
				addValue("bKGD", 0x624B4744L);

				addValue("tRNS", 0x74524E53L);
				addValue("gAMA", 0x67414D41L);
				addValue("cHRM", 0x6348524DL);
				addValue("sBIT", 0x73424954L);
				addValue("tEXt", 0x74455874L);
				addValue("zTXt", 0x7A545874L);
				addValue("tIME", 0x74494D45L);
				addValue("pHYs", 0x70485973L);

				addValue("Unknown", 0x00000000L);
			}
		});
	}

	// Critical chunks
	public static final int IHDR = 0x49484452;
	public static final int PLTE = 0x504C5445;
	public static final int IDAT = 0x49444154;
	public static final int IEND = 0x49454E44;

	// Non-critical chunks
	public static final int HIST = 0x68495354;
	public static final int BKGD = 0x624B4744;

	// Non-critical chunks
	public static final int TRNS = 0x74524E53;
	public static final int GAMA = 0x67414D41;
	public static final int CHRM = 0x6348524D;
	public static final int SBIT = 0x73424954;
	public static final int TEXT = 0x74455874;
	public static final int ZTXT = 0x7A545874;
	public static final int TIME = 0x74494D45;
	public static final int PHYS = 0x70485973;

	// Unknown chunks
	public static final int UNKNOWN_TYPE = 0x0;

	private ChunkType()
	{
		// Does nothing, it is just to not instantiate
	}
}
