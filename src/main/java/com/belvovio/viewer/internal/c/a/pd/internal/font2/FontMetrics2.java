/*
 * Estimates cap height and x-height from the vertical extent of the outline points of the glyphs
 * for 'X' and 'x', preferring a nonzero value already cached on the font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import java.util.Iterator;

public class FontMetrics2
{	
	public static int getCapHeight(OpenTypeFont font)
	{
		int value = font.getCapHeightCache();
		// Zero means no cached value, and the computed result is not stored back, so each call
		// with a zero cache rescans the glyph.
		if (value != 0)
		{
			return value;
		}

		CharacterMap map = new CharacterMap(font, false);
		
		int x = map.getGlyphIndex('X');
		Iterator<CurvePoint> points = map.getGlyphData().get(x).getPoints().iterator();
		
		int min;
		int max;
		
		if (points.hasNext())
		{
			min = points.next().getY();
			max = min;
		}
		else
		{
			return 0;
		}

		while (points.hasNext())
		{
			value = points.next().getY();

			if (value > max)
				max = value;

			if (value < min)
				min = value;
		}
		
		// Integer division truncates: points spanning Y -12 to 700 give 712 / 10 = 71.
		return (max - min) / 10;
	}

	public static int getXHeight(OpenTypeFont font)
	{
		int value = font.getXHeightCache();
		if (value != 0)
		{
			return value;
		}

		CharacterMap map = new CharacterMap(font, false);
		
		int x = map.getGlyphIndex('x');
		Iterator<CurvePoint> points = map.getGlyphData().get(x).getPoints().iterator();
		
		int min;
		int max;
		
		if (points.hasNext())
		{
			min = points.next().getY();
			max = min;
		}
		else
		{
			return 0;
		}

		while (points.hasNext())
		{
			value = points.next().getY();

			if (value > max)
				max = value;

			if (value < min)
				min = value;
		}
		
		return (max - min) / 10;
	}
	
}
