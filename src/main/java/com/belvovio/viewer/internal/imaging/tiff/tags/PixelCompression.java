/*
 * Numbers, from 0 to 20 with no gaps, combinations of a TIFF compression scheme and a color
 * layout, and registers each under a display name with EnumBase. These are not tag values:
 * tiffLzwBw is 1 here while Compression.lzw is 5, so the two sets must not be mixed.
 */
package com.belvovio.viewer.internal.imaging.tiff.tags;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PixelCompression extends EnumBase
{
	public static final int defaultCompression = 0;
	/**
	 * Within the LZW and Deflate groups the layouts run Bw, Rgb, Rgba, Cmyk, Cmyka, so each group
	 * spans five consecutive values: LZW 1 to 5, Deflate 8 to 12.
	 */
	public static final int tiffLzwBw = 1;
	public static final int tiffLzwRgb = 2;
	public static final int tiffLzwRgba = 3;
	public static final int tiffLzwCmyk = 4;
	public static final int tiffLzwCmyka = 5;
	public static final int tiffCcittFax3 = 6;
	public static final int tiffCcittFax4 = 7;
	public static final int tiffDeflateBw = 8;
	public static final int tiffDeflateRgb = 9;
	public static final int tiffDeflateRgba = 10;
	public static final int tiffDeflateCmyk = 11;
	public static final int tiffDeflateCmyka = 12;
	/**
	 * CCITT codes are split: the two fax codes are 6 and 7 but the RLE code is 13, after the
	 * Deflate group.
	 */
	public static final int tiffCcitRle = 13;
	public static final int tiffJpegRgb = 14;
	public static final int tiffJpegYCbCr = 15;
	/**
	 * No-compression codes 16 to 20 repeat the five-layout order, while JPEG at 14 and 15 has only
	 * RGB and YCbCr.
	 */
	public static final int tiffNoCompressionBw = 16;
	public static final int tiffNoCompressionRgb = 17;
	public static final int tiffNoCompressionRgba = 18;
	public static final int tiffNoCompressionCmyk = 19;
	public static final int tiffNoCompressionCmyka = 20;

	static
	{
		EnumBase.register(new PixelCompressionEntries());
	}

	private static final class PixelCompressionEntries extends EnumBase.PlainEnumInfo
	{
		PixelCompressionEntries()
		{
			super(PixelCompression.class, Integer.class);

			addConstant("Default", defaultCompression);
			addConstant("TiffLzwBw", tiffLzwBw);
			addConstant("TiffLzwRgb", tiffLzwRgb);
			addConstant("TiffLzwRgba", tiffLzwRgba);
			addConstant("TiffLzwCmyk", tiffLzwCmyk);
			addConstant("TiffLzwCmyka", tiffLzwCmyka);
			addConstant("TiffCcittFax3", tiffCcittFax3);
			addConstant("TiffCcittFax4", tiffCcittFax4);
			addConstant("TiffDeflateBw", tiffDeflateBw);
			addConstant("TiffDeflateRgb", tiffDeflateRgb);
			addConstant("TiffDeflateRgba", tiffDeflateRgba);
			addConstant("TiffDeflateCmyk", tiffDeflateCmyk);
			addConstant("TiffDeflateCmyka", tiffDeflateCmyka);
			addConstant("TiffCcitRle", tiffCcitRle);
			addConstant("TiffJpegRgb", tiffJpegRgb);
			addConstant("TiffJpegYCbCr", tiffJpegYCbCr);
			addConstant("TiffNoCompressionBw", tiffNoCompressionBw);
			addConstant("TiffNoCompressionRgb", tiffNoCompressionRgb);
			addConstant("TiffNoCompressionRgba", tiffNoCompressionRgba);
			addConstant("TiffNoCompressionCmyk", tiffNoCompressionCmyk);
			addConstant("TiffNoCompressionCmyka", tiffNoCompressionCmyka);
		}
	}

	private PixelCompression()
	{
	}
}
