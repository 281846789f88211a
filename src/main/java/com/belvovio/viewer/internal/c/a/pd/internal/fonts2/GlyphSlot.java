/*
 * Holds one glyph's data as a plain mutable record: an integer index, a double width, the glyph
 * object and an integer flag. The constructor sets every field through the setters, so logic added
 * to a setter also runs at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;

public class GlyphSlot {

    private int index;

    private double width;

    private Paint2 glyph;

    private int flag;

    public GlyphSlot(int index, double width, Paint2 glyph, int flag) {
        setIndex(index);
        setWidth(width);
        setGlyph(glyph);
        setFlag(flag);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public Paint2 getGlyph() {
        return glyph;
    }

    public void setGlyph(Paint2 glyph) {
        this.glyph = glyph;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
