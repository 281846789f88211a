package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;

/**
 * Creates the font metrics object using the glyph calculation.
 */
public final class FontMetricsCalculator {
	/**
	 * Gets the capitalized height.
	 * @param font The font.
	 * 
	 */
	public static int getCapHeight(FontInfo font) {
		// A non-zero stored value is returned as is. Only 0 triggers the glyph-based estimate.
		int capHeight = font.getLeading(); //in units per em
		if (capHeight != 0)
			return capHeight;

		// approximate the value by the character "X"
		CharToGlyphMapper mapper = new CharToGlyphMapper(font, false);
		int gid = mapper.getGlyphId('X');

		GlyphPathBuilder builder = (GlyphPathBuilder) mapper.getGlyphs().get(Integer.valueOf(gid));

		int minY = 0;
		int maxY = 0;

		Enumerator points = builder.getPoints().iterator();
		// With no points, minY and maxY stay 0 and the result is 0.
		if (points.hasNext()) {
			minY = maxY = ((GlyphSegment) points.next()).getY2();
			while (points.hasNext()) {
				int y = ((GlyphSegment) points.next()).getY2();
				if (y > maxY) maxY = y;
				if (y < minY) minY = y;
			}
		}

		// The glyph's vertical extent is divided by 10. For example, points spanning -20 to 700
		// give 72.
		return (maxY - minY) / 10;
	}

	/**
	 * Gets the lowercase height.
	 * @param font The font.
	 * 
	 */
	public static int getXHeight(FontInfo font) {
		// A non-zero stored value is returned as is. Only 0 triggers the estimate from the 'x'
		// glyph.
		int xHeight = font.getFlags(); //in units per em
		if (xHeight != 0)
			return xHeight;

		// approximate the value by the character "x"
		CharToGlyphMapper mapper = new CharToGlyphMapper(font, false);
		int gid = mapper.getGlyphId('x');

		GlyphPathBuilder builder = (GlyphPathBuilder) mapper.getGlyphs().get(Integer.valueOf(gid));

		int minY = 0;
		int maxY = 0;

		Enumerator points = builder.getPoints().iterator();
		if (points.hasNext()) {
			minY = maxY = ((GlyphSegment) points.next()).getY2();
			while (points.hasNext()) {
				int y = ((GlyphSegment) points.next()).getY2();
				if (y > maxY) maxY = y;
				if (y < minY) minY = y;
			}
		}

		// Same scale as getCapHeight. For example, points spanning 0 to 500 give 50.
		return (maxY - minY) / 10;
	}

	private FontMetricsCalculator() {
	}
}
