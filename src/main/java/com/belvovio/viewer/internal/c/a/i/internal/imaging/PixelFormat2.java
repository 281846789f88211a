package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the format of the color data for each pixel in the image.
 */
public final class PixelFormat2 extends EnumBase
{
	/**
	 * The pixel format is undefined.
	 */
	public static final int undefined = 0;

	/**
	 * No specific pixel format.
	 */
	public static final int dontCare = 0;

	/**
	 * Specifies the maximum allowed value for the PixelFormat2 enumeration.
	 */
	public static final int max = 0xf;

	/**
	 * The pixel data contains color-indexed values.
	 */
	public static final int indexed = 0x10000;

	/**
	 * The pixel data contains GDI color values.
	 */
	public static final int gdi = 0x20000;

	/**
	 * The pixel data contains alpha values that are not premultiplied.
	 */
	public static final int alpha = 0x40000;

	/**
	 * The pixel data contains premultiplied alpha values.
	 */
	public static final int pAlpha = 0x80000;

	/**
	 * The pixel data contains extended color information.
	 */
	public static final int extended = 0x00100000;

	/**
	 * The canonical pixel format flag.
	 */
	public static final int canonical = 0x00200000;

	/**
	 * 1 bit per pixel, indexed.
	 */
	public static final int format1bppIndexed = (1 | (1 << 8) | indexed | gdi);

	/**
	 * 4 bits per pixel, indexed.
	 */
	public static final int format4bppIndexed = (2 | (4 << 8) | indexed | gdi);

	/**
	 * 8 bits per pixel, indexed.
	 */
	public static final int format8bppIndexed = (3 | (8 << 8) | indexed | gdi);

	/**
	 * 16 bits per pixel, gray scale.
	 */
	public static final int format16bppGrayScale = (4 | (16 << 8) | extended);

	/**
	 * 16 bits per pixel, RGB 555.
	 */
	public static final int format16bppRgb555 = (5 | (16 << 8) | gdi);

	/**
	 * 16 bits per pixel, RGB 565.
	 */
	public static final int format16bppRgb565 = (6 | (16 << 8) | gdi);

	/**
	 * 16 bits per pixel, ARGB 1555.
	 */
	public static final int format16bppArgb1555 = (7 | (16 << 8) | alpha | gdi);

	/**
	 * 24 bits per pixel, RGB.
	 */
	public static final int format24bppRgb = (8 | (24 << 8) | gdi);

	/**
	 * 32 bits per pixel, RGB.
	 */
	public static final int format32bppRgb = (9 | (32 << 8) | gdi);

	/**
	 * 32 bits per pixel, ARGB, not premultiplied.
	 */
	public static final int format32bppArgb = (10 | (32 << 8) | alpha | gdi | canonical);

	/**
	 * 32 bits per pixel, ARGB, premultiplied.
	 */
	public static final int format32bppPArgb = (11 | (32 << 8) | alpha | pAlpha | gdi);

	/**
	 * 48 bits per pixel, RGB.
	 */
	public static final int format48bppRgb = (12 | (48 << 8) | extended);

	/**
	 * 64 bits per pixel, ARGB, not premultiplied.
	 */
	public static final int format64bppArgb = (13 | (64 << 8) | alpha | canonical | extended);

	/**
	 * 64 bits per pixel, ARGB, premultiplied.
	 */
	public static final int format64bppPArgb = (14 | (64 << 8) | alpha | pAlpha | extended);


	/**
	 * True when any bit of flag is present. A zero flag such as undefined or dontCare always gives
	 * false.
	 */
	public static boolean hasFlag(int flags, int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * Matches exact values only, so a format with extra flag bits ORed in returns 0. For listed
	 * formats bits 8-15 hold the same count, e.g. format24bppRgb is 0x21808 and (0x21808 >> 8) &
	 * 0xFF is 24.
	 */
	public static int getBitsPerPixel(int format)
	{
		switch(format) {
			case format16bppRgb555:
			case format16bppRgb565:
			case format16bppArgb1555:
			case format16bppGrayScale:
				return 16;
			case format24bppRgb:
				return 24;
			case format32bppRgb:
			case format32bppPArgb:
			case format32bppArgb:
				return 32;
			case format1bppIndexed:
				return 1;
			case format4bppIndexed:
				return 4;
			case format8bppIndexed:
				return 8;
			case format48bppRgb:
				return 48;
			case format64bppPArgb:
			case format64bppArgb:
				return 64;
			default:
				return 0;
		}
	}

	/**
	 * Indexed and grayscale formats count 1 channel; 555, 565, 24bpp and 48bpp count 3; the rest
	 * count 4. Unknown values, including 0, give 0.
	 */
	public static int getChannelCount(int format) {
		switch(format) {
			case format1bppIndexed:
			case format4bppIndexed:
			case format8bppIndexed:
				return 1;
			case 			format16bppGrayScale:
				return 1;
			case 		format16bppRgb555:
			case 		format16bppRgb565:
				return 3;
			case 		format16bppArgb1555:
				return 4;
			case 		format24bppRgb:
				return 3;
			case 		format32bppRgb:
				return 4;
			case 		format32bppArgb:
				return 4;
			case 		format32bppPArgb:
				return 4;
			case 		format48bppRgb:
				return 3;
			case 		format64bppArgb:
				return 4;
			case 		format64bppPArgb:
				 return 4;
		}
		return 0;
	}

	static {
		// The literals must equal the fields above, e.g. "Alpha" 0x00040000 equals alpha.
		// Undefined and DontCare are both registered with 0.
		EnumBase.register(
		new EnumBase.PlainEnumInfo(PixelFormat2.class, Integer.class) {
			{
				addConstant("Alpha", 0x00040000);
				addConstant("Canonical", 0x00200000);
				addConstant("DontCare", 0x00000000);
				addConstant("Extended", 0x00100000);
				addConstant("Format16bppArgb1555", 7 | (16 << 8) | alpha | gdi);
				addConstant("Format16bppGrayScale", 4 | (16 << 8) | extended);
				addConstant("Format16bppRgb555", 5 | (16 << 8) | gdi);
				addConstant("Format16bppRgb565", 6 | (16 << 8) | gdi);
				addConstant("Format1bppIndexed", 1 | (1 << 8) | indexed | gdi);
				addConstant("Format24bppRgb", 8 | (24 << 8) | gdi);
				addConstant("Format32bppArgb", 10 | (32 << 8) | alpha | gdi | canonical);
				addConstant("Format32bppPArgb", 11 | (32 << 8) | alpha | pAlpha | gdi);
				addConstant("Format32bppRgb", 9 | (32 << 8) | gdi);
				addConstant("Format48bppRgb", 12 | (48 << 8) | extended);
				addConstant("Format4bppIndexed", 2 | (4 << 8) | indexed | gdi);
				addConstant("Format64bppArgb", 13 | (64 << 8) | alpha | canonical | extended);
				addConstant("Format64bppPArgb", 14 | (64 << 8) | alpha | pAlpha | extended);
				addConstant("Format8bppIndexed", 3 | (8 << 8) | indexed | gdi);
				addConstant("Gdi", 0x00020000);
				addConstant("Indexed", 0x00010000);
				// 15 is the same value as max (0xf).
				addConstant("Max", 15);
				addConstant("PAlpha", 0x00080000);
				addConstant("Undefined", 0x00000000);
			}
		}
		);
	}
}
