/*
 * Carries a text string with integer position values, a size and a float scale under the inherited
 * bitfield header. All accessors store values unchecked. depth can be set but has no getter here,
 * and text may be null because nothing initialises it.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class TextStyle extends HeaderedRecord {
    private String text;
    private int left;
    private int depth;
    private int offset;
    private int size;
    private float scale;

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }
}
