/*
 * Maps colors to and from indexes of a fixed table of packed colors. The nearest entry is picked
 * by lightness and saturation, plus hue when neither color is gray. Colors are packed with red in
 * the low byte, then green and blue, and the inverted alpha in the top byte.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.HslColor;

final class PaletteColorMapper
{
	private static int[] palette = { -16777216, 0, 16711680, 16776960, 65280, 16711935, 255, 65535, 16777215, 8388608, 8421376, 32768, 8388736, 128, 32896, 8421504, 12632256 };

	static int toPaletteIndex(DrColor2 color)
	{
		return nearestColorIndex(packArgb(color));
	}

	static DrColor2 fromPaletteIndex(int i) { return unpackColor(paletteColor(i)); }

	/**
	 * A value equal to the first entry returns 0 at once. Otherwise every entry is scanned, and
	 * because the test is <=, ties go to the later index.
	 */
	private static int nearestColorIndex(int argb)
	{
		if (argb == -16777216) {
			return 0;
		}
		double best = Double.MAX_VALUE;
		int bestIndex = 1;
		for (int index = 0; index < PaletteColorMapper.palette.length; index++)
		{
			double distance;
			if ((distance = colorDistance(PaletteColorMapper.palette[index], argb)) <= best)
			{
				bestIndex = index;
				best = distance;
			}
		}
		return bestIndex;
	}

	private static double colorDistance(int first, int second)
	{
		// The top byte is ignored, so alpha plays no part in the distance.
		int r1 = first & 0xFF;
		int g1 = first >> 8 & 0xFF;
		int b1 = first >> 16 & 0xFF;
		int r2 = second & 0xFF;
		int g2 = second >> 8 & 0xFF;
		int b2 = second >> 16 & 0xFF;
		HslColor firstHsl = new HslColor(DrColor2.fromRgb(r1, g1, b1));
		HslColor secondHsl = new HslColor(DrColor2.fromRgb(r2, g2, b2));
		double d = Math.abs(firstHsl.getLightness() - secondHsl.getLightness()) + Math.abs(firstHsl.getSaturation() - secondHsl.getSaturation());
		// Hue only counts when neither color is a shade of gray.
		if ((!isGray(r1, g1, b1)) && (!isGray(r2, g2, b2))) {
			d += Math.abs(firstHsl.getHue() - secondHsl.getHue());
		}
		return d;
	}

	private static boolean isGray(int r, int g, int b)
	{
		if ((r == g) && (g == b)) {
			return true;
		}
		return false;
	}

	/**
	 * Indexes at or past the table length fall back to the first entry's value.
	 */
	private static int paletteColor(int index)
	{
		if (index < PaletteColorMapper.palette.length) {
			return PaletteColorMapper.palette[index];
		}
		return -16777216;
	}

	// The alpha channel is stored inverted in the top byte.
	static int packArgb(DrColor2 color)
	{
		// Only the low 8 bits of the inverted alpha survive the shift, so alpha 255 gives a top
		// byte of 0 and alpha 0 gives 0xFF.
		int a;
		return 
		
		
		
		
				(a = (0 | color.getRed() |
						color.getGreen() << 8 |
						color.getBlue() << 16 |
						(color.getAlpha() ^ 0xFFFFFFFF) << 24));
	}

	/**
	 * An empty color gives the same value as the table's first entry. Any other color gives its
	 * RGB with a zero top byte, which equals packArgb for alpha 255.
	 */
	static int packColorOrEmpty(DrColor2 color) {
		if (color.isEmpty()) {
			return -16777216;
		}
		return color.getRed() | color.getGreen() << 8 | color.getBlue() << 16;
	}

	static DrColor2 unpackColor(int argb)
	{
		// & binds before ^, so the top byte is XORed with 0xFF, undoing the inversion in packArgb;
		// the other bytes are read from low to high.
		return new DrColor2(argb >>> 24 ^ 0xFFFFFFFF &
						0xFF,
						argb >> 0 & 0xFF, argb >> 8 & 0xFF, argb >> 16 & 0xFF);
	}
}
