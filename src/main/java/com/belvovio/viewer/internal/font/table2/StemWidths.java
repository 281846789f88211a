/*
 * Estimates upper- and lower-case heights from font metrics. Each method returns the stored cap
 * height or x-height when it is nonzero. Otherwise it builds a CmapBuilder without addAll, asks
 * for the index of 'X' or 'x', and scans that glyph's contour points for their vertical range.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.collections7.ItemEnumerator;

public class StemWidths
{
	public static int getUpperStemWidth(PaintFill metrics)
	{
		int capHeight = metrics.getCapHeight();
		if (capHeight != 0)
			return capHeight;

		CmapBuilder builder = new CmapBuilder(metrics, false);
		int glyphIndex = builder.getGlyphIndex('X');
		GlyphPathBuilder pathBuilder = builder.getGlyphs().get(glyphIndex);
		ItemEnumerator<ContourPoint> enumerator = pathBuilder.getContour().getEnumerator();
		// A contour with no points gives 0.
		if (!enumerator.hasNext())
			return 0;
		// The first point seeds both min and max, so a single-point contour also gives 0.
		int min = enumerator.next().getY();
		int max = min;
		while (enumerator.hasNext())
		{
			ContourPoint point = enumerator.next();
			int y = point.getY();
			if (y > max)
				max = y;

			// Example: points ranging from y = 0 to y = 1435 return 1435 / 10 = 143, since integer
			// division truncates.
			if (y < min)
				min = y;
		}

		// Fall back to a tenth of the glyph's vertical extent
		return (max - min) / 10;
	}

	public static int getLowerStemWidth(PaintFill metrics)
	{
		int xHeight = metrics.getXHeight();
		if (xHeight != 0)
			return xHeight;

		// This is the same measurement as getUpperStemWidth, using the x-height and the letter
		// 'x'.
		CmapBuilder builder = new CmapBuilder(metrics, false);
		int glyphIndex = builder.getGlyphIndex('x');
		GlyphPathBuilder pathBuilder = builder.getGlyphs().get(glyphIndex);
		ItemEnumerator<ContourPoint> enumerator = pathBuilder.getContour().getEnumerator();
		if (!enumerator.hasNext())
			return 0;
		int min = enumerator.next().getY();
		int max = min;
		while (enumerator.hasNext())
		{
			ContourPoint point = enumerator.next();
			int y = point.getY();
			if (y > max)
				max = y;

			if (y < min)
				min = y;
		}

		// Fall back to a tenth of the glyph's vertical extent
		return (max - min) / 10;
	}
}
