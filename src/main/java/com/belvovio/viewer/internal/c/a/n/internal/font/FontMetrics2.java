/*
 * Measures a font's cap height and x-height. It returns the font's cached value when that value is
 * non-zero, and otherwise the vertical extent of the outline for 'X' or 'x'.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.core.rendering.engine.system.collections.Generic.IGenericEnumerator;

public class FontMetrics2
{
	public static int getCapHeight(FontFace font)
	{
		// use the cached value when present
		int capHeight = font.getCachedCapHeight();

		// A cached 0 is treated as absent, so a font without a cached value is measured again on
		// every call.
		if (capHeight != 0)
			return capHeight;

		// otherwise measure the outline of a capital X
		CharacterMap map = new CharacterMap(font, false);
		int glyphID = map.getGlyphIndex('X');
		GlyphOutline path = map.buildGlyphMap().get(glyphID);

		IGenericEnumerator<GlyphPoint> contour = path.getContour().iterator();
		if (!contour.hasNext())
			return 0;

		GlyphPoint point = contour.next();
		int minY = point.getY();
		int maxY = minY;

		while (contour.hasNext())
		{
			point = contour.next();
			int pointY = point.getY();

			if (pointY > maxY)
				maxY = pointY;

			if (pointY < minY)
				minY = pointY;
		}

		// The extent is divided by 10 with truncation: points spanning y -20 to 14340 give 14360 /
		// 10 = 1436. An outline with no points returns 0.
		return (maxY - minY) / 10;
	}

	public static int getXHeight(FontFace font)
	{
		// use the cached value when present
		int xHeight = font.getCachedXHeight();

		if (xHeight != 0)
			return xHeight;

		CharacterMap map = new CharacterMap(font, false);
		int glyphID = map.getGlyphIndex('x');
		GlyphOutline path = map.buildGlyphMap().get(glyphID);

		IGenericEnumerator<GlyphPoint> contour = path.getContour().iterator();
		if (!contour.hasNext())
			return 0;

		GlyphPoint point = contour.next();
		int minY = point.getY();
		int maxY = minY;

		while (contour.hasNext())
		{
			point = contour.next();
			int pointY = point.getY();

			if (pointY > maxY)
				maxY = pointY;

			if (pointY < minY)
				minY = pointY;
		}

		return (maxY - minY) / 10;
	}
}
