/*
 * Derives a cap height and an x-height for a font face. Each method first returns a nonzero value
 * already stored on the face. Otherwise it measures the vertical span of all outline points of the
 * 'X' or 'x' glyph and divides that span by ten.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.core.shared.engine.base.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

public final class FontMetrics2
{
	public static int getCapHeight(FontFace fontFace)
    {
        int capHeight = fontFace.getLeading();
        // A nonzero leading value wins outright, and the glyph outline is read only when it is
        // zero.
        if (capHeight != 0) return capHeight;

        // A separate map is built here instead of using the face's cached one from getCharMap.
        GlyphIndexMap charMap = new GlyphIndexMap(fontFace, false);

        int index = charMap.getGlyphIndex('X');
        // The glyph map is taken after the lookup, following the same order FontFace uses, so it
        // holds the glyph just requested.
        AttributeMap glyphMap = charMap.takeNewGlyphMap();
        GlyphPathBuilder gl = (GlyphPathBuilder) glyphMap.get(Integer.valueOf(index));

        int maxY = 0;
        int minY = 0;

        ChunkIterator itor = gl.getSegments().iterator();
        if (itor.hasNext())
        {
            maxY = ((PathPoint)itor.next()).getY();
            minY = maxY;

            while (itor.hasNext())
            {
                int y1 = ((PathPoint)itor.next()).getY();
                if (y1 > maxY) maxY = y1;
                if (y1 < minY) minY = y1;
            }
        }

        // Integer division truncates. Points spanning y -20 to 700 give 720 / 10 = 72, and a glyph
        // with no points leaves both bounds at 0 and gives 0.
        return (maxY - minY) / 10;
    }

    public static int getXHeight(FontFace fontFace)
    {
        int xheight = fontFace.getUnderlinePosition();
        // Same scheme as getCapHeight, with the underline position as the stored value.
        if (xheight != 0) return xheight;

        GlyphIndexMap charMap = new GlyphIndexMap(fontFace, false);

        int index = charMap.getGlyphIndex('x');
        AttributeMap glyphMap = charMap.takeNewGlyphMap();
        GlyphPathBuilder gl = (GlyphPathBuilder) glyphMap.get(Integer.valueOf(index));

        int maxY = 0;
        int minY = 0;

        ChunkIterator itor = gl.getSegments().iterator();
        if (itor.hasNext())
        {
            maxY = ((PathPoint)itor.next()).getY();
            minY = maxY;

            while (itor.hasNext())
            {
                int y1 = ((PathPoint)itor.next()).getY();
                if (y1 > maxY) maxY = y1;
                if (y1 < minY) minY = y1;
            }
        }

        return (maxY - minY) / 10;
    }
}
