package com.belvovio.viewer.internal.core.engine.imaging.internal.text2;

import com.belvovio.viewer.internal.c.a.i.internal.textlayout.GlyphBox;
import com.belvovio.viewer.internal.c.a.i.internal.textlayout.TextLayout2;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

/**
 * Glyph-level view of laid-out text. Glyph counts, advances and outlines come from an underlying
 * TextLayout2, and origin, scale and spacing adjust its glyph positions.
 */
public interface GlyphLayoutSource
    {
        FloatPoint getPosition();

        float[] getAdvances();

        GlyphBox getGlyph(int glyphIndex);

        GraphicsPath getGlyphOutline(int glyphIndex);

        RectF getBoundingBox();

        RectF getLayoutBounds();

        GraphicsPath getOutline();

        FloatPoint getPathOrigin();

        FloatPoint getOrigin();

        void updateOrigin(FloatPoint point);

        /**
         * Changing the scale or kerning mode invalidates the cached advances and spacing.
         */
        void setScale(float scaleX, float scaleY, boolean autoKerning);

        boolean containsChar(int charIndex);

        TextLayout2 getLayout();

        float getGlyphOrientation(int glyphIndex);

        GraphicsPath getSelectionOutline(int firstIndex, int lastIndex);

        int findGlyphForChar(int charIndex);

        /**
         * Gets the number of glyphs.
         * @return The glyph count;
         */
        int getGlyphCount();

        /**
         * Gets the number of characters ownend by a glyph.
         * @param glyphIndex The glyph index.
         * @return The count of characters.
         */
        int getRunLength(int glyphIndex, int charIndex);
}
