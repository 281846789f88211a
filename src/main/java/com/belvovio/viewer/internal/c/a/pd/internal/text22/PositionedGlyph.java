/*
 * Pairs glyph data with a per-placement offset; every accessor except getOffset forwards to the
 * held GlyphData.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

public class PositionedGlyph {
    private GlyphData data;
    private float offset;

    public float getAdvance() {
        // Forwards to data, which the no-argument constructor leaves null, so on such an instance
        // these forwarding accessors throw NullPointerException.
        return this.data.getAdvance();
    }

    public float getOffset() {
        return this.offset;
    }

    public Rectangle2 getOutline() {
        return this.data.getOutline();
    }

    public float getHeight() {
        return this.data.getHeight();
    }

    public boolean isVisible() {
        return this.data.isVisible();
    }

    public boolean isBreakable() {
        return this.data.isBreakable();
    }

    public boolean isRightToLeft() {
        return this.data.isRightToLeft();
    }

    public float getLeading() {
        return this.data.getLeading();
    }

    public int getIndex() {
        return this.data.getIndex();
    }

    public boolean isRotated() {
        return this.data.isRotated();
    }

    public boolean isMirrored() {
        return this.data.isMirrored();
    }

    public PositionedGlyph() {
    }

    public PositionedGlyph(float advance, float height, Rectangle2 outline, byte flags) {
        // The outline is copied before GlyphData gets it, and the height argument is kept as the
        // offset returned by getOffset instead of going to GlyphData.
        this.data = new GlyphData(advance, outline.copy(), flags);
        this.offset = height;
    }

    public PositionedGlyph(GlyphData data, float offset) {
        // data is kept by reference, so instances built this way share it.
        this.data = data;
        this.offset = offset;
    }
}
