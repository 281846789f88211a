/*
 * A font program backed only by metrics. Its family, style and font names come from its
 * FallbackMetrics, and getState, getGlyphByName, getGlyph and getCharCodes all throw
 * UnsupportedGlyphOperationException. getStyleCount returns a set of style bits guessed from the
 * font name and italic angle. getGlyphCount counts the entries in the char map's reverse map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FallbackFace extends FontProgram4 {
    FallbackFace(FontProgram2 source) {
        super(source);
    }

    /**
     * FallbackMetrics checks for FallbackFace before calling this, and uses default values
     * instead.
     */
    @Override
    FontState getState() {
        throw new UnsupportedGlyphOperationException("Metric font doesn't support glyphs retrieval");
    }

    /**
     * Ignored, because this font keeps no state.
     */
    @Override
    void setState(FontState value) {
    }

    @Override
    public CharMap getCharMap() {
        return super.getCharMap();
    }

    @Override
    public String getFamilyName() {
        return ((FallbackMetrics) getMetrics()).getFamilyName();
    }

    @Override
    public String getStyleName() {
        return ((FallbackMetrics) getMetrics()).getStyleName();
    }

    @Override
    public String getFontName() {
        return ((FallbackMetrics) getMetrics()).getFontName();
    }

    @Override
    public int getStyleCount() {
        return this.computeStyleFlags();
    }

    @Override
    public int getGlyphCount() {
        // The result is zero when there is no char map. Otherwise the char map must be a
        // GlyphMapping, or the cast fails.
        return (getCharMap() != null) ? ((GlyphMapping) getCharMap()).getReverseMap().getCount() : 0;
    }

    @Override
    public DrawingObject getGlyphByName(String name) {
        throw new UnsupportedGlyphOperationException("Metric font doesn't support glyphs retrieval");
    }

    @Override
    public DrawingObject getGlyph(Paint2 code) {
        throw new UnsupportedGlyphOperationException("Metric font doesn't support glyphs retrieval");
    }

    @Override
    public Paint2[] getCharCodes() {
        throw new UnsupportedGlyphOperationException("Metric font doesn't support glyphs retrieval");
    }

    // 1 = regular, 2 = bold, 4 = italic
    private int computeStyleFlags() {
        // The font name is searched case-insensitively. "Sans-BoldOblique" gives 2|4 = 6, and a
        // nonzero italic angle alone gives 4. A null name skips both tests, even when the angle is
        // nonzero, and a result of 0 becomes 1.
        int flags = 0;
        String postscript = ((FallbackMetrics) getMetrics()).getFontName();
        double italicAngle = ((FallbackMetrics) getMetrics()).getItalicAngle();
        if (postscript != null) {
            String lower = StringHelper.toLower(postscript);
            if (StringHelper.indexOf(lower, "bold") != -1) {
                flags |= 2;
            }
            if ((italicAngle != 0) || (StringHelper.indexOf(lower, "italic") != -1) || (StringHelper.indexOf(lower, "oblique") != -1)) {
                flags |= 4;
            }
        }
        if (flags == 0) {
            flags = 1;
        }
        return flags;
    }
}
