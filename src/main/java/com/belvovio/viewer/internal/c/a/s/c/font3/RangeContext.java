package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Pairs a FontObject source with a length and a GlyphMetrics2 record that each constructor creates
 * empty.
 */
public class RangeContext {
    private FontObject source;
    private GlyphMetrics2 info;
    private long length;

    /**
     * Without a length argument, length starts at 0.
     */
    public RangeContext(FontObject source) {
        this.source = source;
        this.info = new GlyphMetrics2();
    }

    public RangeContext(FontObject source, long length) {
        this.source = source;
        this.info = new GlyphMetrics2();
        this.setLength(length);
    }

    public final FontObject getSource() {
        return this.source;
    }

    public final void setSource(FontObject value) {
        this.source = value;
    }

    /**
     * The metrics object is set only at construction; callers change it through the returned
     * reference.
     */
    public final GlyphMetrics2 getInfo() {
        return this.info;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long value) {
        this.length = value;
    }
}
