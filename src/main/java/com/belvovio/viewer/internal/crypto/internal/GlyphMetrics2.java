/*
 * Metrics for one glyph: index, advance, offset and flags, plus an optional outline path set after
 * construction.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class GlyphMetrics2 {
    private int flags;
    private int glyphIndex;
    private int advance;
    private int offset;
    /**
     * Stays null until setPath is called; hasPath reports whether that has happened.
     */
    private GlyphPath path;

    public final int getFlags() {
        return flags;
    }

    /**
     * Flags are the only metric besides the path that can change after construction.
     */
    public final void setFlags(int value) {
        flags = value;
    }

    public GlyphMetrics2(final int glyphIndex, final int advance, final int flags, final int offset, final int width) {
        super();
        this.glyphIndex = glyphIndex;
        this.advance = advance;
        this.flags = flags;
        this.offset = offset;
    }

    public final int getGlyphIndex() {
        return glyphIndex;
    }

    public final int getAdvance() {
        return advance;
    }

    public final int getOffset() {
        return offset;
    }

    public final GlyphPath getPath() {
        return path;
    }

    public final void setPath(GlyphPath value) {
        path = value;
    }

    public final boolean hasPath() {
        return path != null;
    }
}
