/*
 * Holds seven integer glyph measurements, all zero after construction, each with a setter.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class GlyphMetrics2 {
    /**
     * x0, y0 and x1 can be set but have no getters here, so only y1, advance, lsb and flags are
     * read back through this class.
     */
    private int x0;
    private int y0;
    private int x1;
    private int y1;
    private int advance;
    private int lsb;
    private int flags;

    /**
     * Sets every field through its setter, which gives the same zeros Java assigns by default.
     */
    public GlyphMetrics2() {
        this.setX0(0);
        this.setY0(0);
        this.setX1(0);
        this.setY1(0);
        this.setAdvance(0);
        this.setLsb(0);
        this.setFlags(0);
    }

    public final void setX0(int value) {
        this.x0 = value;
    }

    public final void setY0(int value) {
        this.y0 = value;
    }

    public final void setX1(int value) {
        this.x1 = value;
    }

    public final int getY1() {
        return this.y1;
    }

    public final void setY1(int value) {
        this.y1 = value;
    }

    public final int getAdvance() {
        return this.advance;
    }

    public final void setAdvance(int value) {
        this.advance = value;
    }

    public final int getLsb() {
        return this.lsb;
    }

    public final void setLsb(int value) {
        this.lsb = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }
}
