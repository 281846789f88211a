/*
 * Estimates cap height and x-height for a font. The font's strikeout size or superscript offset is
 * returned when it is nonzero. Otherwise a throwaway CharMapper maps 'X' or 'x', loads its
 * outline, and returns the spread of the outline points' getYMax values divided by 10.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

public class FontMetrics2 {
    public static int getCapHeight(TrueTypeFont font) {
        if (font.getStrikeoutSize() != 0) {
            return font.getStrikeoutSize();
        }

        final CharMapper mapper = new CharMapper(font, false);
        int glyphIndex = mapper.getGlyphIndex('X');
        final GlyphPathBuilder builder = (GlyphPathBuilder) mapper.getGlyphPaths().get_Item(glyphIndex);
        int min = 0, max = 0;
        boolean first = true;
        for (GlyphBox b : builder.getSegments()) {
            int ymax = b.getYMax();
            if (first) {
                first = false;
                min = max = b.getYMax();
            } else {
                if (ymax > max) {
                    max = ymax;
                }
                if (ymax < min) {
                    min = ymax;
                }
            }
        }

        // Integer division truncates: points with y values from -12 to 715 give (715 - (-12)) / 10
        // = 72.
        return (max - min) / 10;
    }

    /**
     * Uses the same measurement as getCapHeight, but with the superscript offset and the lowercase
     * 'x'.
     */
    public static int getXHeight(TrueTypeFont font) {
        if (font.getSuperscriptOffset() != 0) {
            return font.getSuperscriptOffset();
        }

        final CharMapper mapper = new CharMapper(font, false);
        int glyphIndex = mapper.getGlyphIndex('x');
        final GlyphPathBuilder builder = (GlyphPathBuilder) mapper.getGlyphPaths().get_Item(glyphIndex);
        int min = 0, max = 0;
        boolean first = true;
        for (GlyphBox b : builder.getSegments()) {
            int ymax = b.getYMax();
            if (first) {
                first = false;
                min = max = b.getYMax();
            } else {
                if (ymax > max) {
                    max = ymax;
                }
                if (ymax < min) {
                    min = ymax;
                }
            }
        }

        return (max - min) / 10;
    }
}
