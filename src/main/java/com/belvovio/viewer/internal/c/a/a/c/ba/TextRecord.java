/*
 * Record describing a font by an integer id, an integer size, a float scale and a LongHash font
 * reference. All four fields are plain storage: setters assign without checks, and getFont returns
 * the stored reference, which may be null until setFont runs.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class TextRecord extends BaseRecord {

    private int fontId;


    public final int getFontId() {
        return this.fontId;
    }

    public final void setFontId(int value) {
        this.fontId = value;
    }

    private int size;


    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    private float scale;


    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }



    private LongHash font;


    public final LongHash getFont() {
        return this.font;
    }

    public final void setFont(LongHash value) {
        this.font = value;
    }

}
