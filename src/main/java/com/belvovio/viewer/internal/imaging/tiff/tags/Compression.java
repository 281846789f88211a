/*
 * Lists the TIFF Compression tag codes and registers each under a display name with EnumBase when
 * the class initializes. Nothing here decodes data; the values only name codes read from or
 * written to the tag. Codes start at 1, so 0 matches no constant.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class Compression extends EnumBase
{
	public static final int none = 1;
	public static final int ccittRle = 2;
	public static final int ccittFax3 = 3;
	public static final int ccittFax4 = 4;
	public static final int lzw = 5;
	public static final int ojpeg = 6;
	public static final int jpeg = 7;
	public static final int next = 32766;
	public static final int ccittRleW = 32771;
	public static final int packbits = 32773;
	public static final int thunderscan = 32809;
	public static final int it8Ctpad = 32895;
	public static final int it8Lw = 32896;
	public static final int it8Mp = 32897;
	public static final int it8Bl = 32898;
	public static final int pixarFilm = 32908;
	public static final int pixarLog = 32909;
	public static final int deflate = 32946;
	/**
	 * adobeDeflate is 8, placed between codes above 32000, so neither the fields nor the
	 * addConstant calls are in numeric order and no code should rely on that order. deflate
	 * (32946) and adobeDeflate (8) are distinct values, so a check for deflate-compressed data has
	 * to test both.
	 */
	public static final int adobeDeflate = 8;
	public static final int dcs = 32947;
	public static final int jbig = 34661;
	public static final int sgilog = 34676;
	public static final int sgilog24 = 34677;
	public static final int jp2000 = 34712;

	static
	{
		EnumBase.register(new CompressionEntries());
	}

	private static final class CompressionEntries extends EnumBase.PlainEnumInfo
	{
		CompressionEntries()
		{
			super(Compression.class, Integer.class);

			addConstant("None", none);
			addConstant("CcittRle", ccittRle);
			addConstant("CcittFax3", ccittFax3);
			addConstant("CcittFax4", ccittFax4);
			addConstant("Lzw", lzw);
			addConstant("Ojpeg", ojpeg);
			addConstant("Jpeg", jpeg);
			addConstant("Next", next);
			addConstant("CcittRleW", ccittRleW);
			addConstant("Packbits", packbits);
			addConstant("Thunderscan", thunderscan);
			addConstant("It8Ctpad", it8Ctpad);
			addConstant("It8Lw", it8Lw);
			addConstant("It8Mp", it8Mp);
			addConstant("It8Bl", it8Bl);
			addConstant("PixarFilm", pixarFilm);
			addConstant("PixarLog", pixarLog);
			addConstant("Deflate", deflate);
			addConstant("AdobeDeflate", adobeDeflate);
			addConstant("Dcs", dcs);
			addConstant("Jbig", jbig);
			addConstant("Sgilog", sgilog);
			addConstant("Sgilog24", sgilog24);
			addConstant("Jp2000", jp2000);
		}
	}

	private Compression()
	{
	}
}
