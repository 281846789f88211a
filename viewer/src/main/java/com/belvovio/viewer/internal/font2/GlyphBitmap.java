/*
 * Stores the decoded state of one bitmap glyph: the header values read by BitmapGlyphParser, the
 * outline bytes, and in flags the count of outline bytes filled so far. getWidth and setWidth use
 * the private width2 field. height is the inherited field in which the parsers keep the glyph
 * format.
 */
package com.belvovio.viewer.internal.font2;

public class GlyphBitmap extends Glyph {
    private int offset;
    private short width2;
    private short height2;
    private short xOffset;
    private short yOffset;
    private short advance;

    /**
     * True only when flags equals xOffset times yOffset minus one. For example, with xOffset 16
     * and yOffset 10 it is true only at flags 159.
     */
    public boolean isComplete() {
        if (flags == (xOffset * yOffset) - 1)
            return true;
        else
            return false;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public short getWidth() {
        return width2;
    }

    public void setWidth(short width) {
        this.width2 = width;
    }

    public short getHeight2() {
        return height2;
    }

    public void setHeight2(short height) {
        this.height2 = height;
    }

    public short getXOffset() {
        return xOffset;
    }

    public void setXOffset(short xOffset) {
        this.xOffset = xOffset;
    }

    public short getYOffset() {
        return yOffset;
    }

    public void setYOffset(short yOffset) {
        this.yOffset = yOffset;
    }

    public short getAdvance() {
        return advance;
    }

    public void setAdvance(short advance) {
        this.advance = advance;
    }

    public GlyphBitmap(int charCode) {
        super(charCode);
    }
}
