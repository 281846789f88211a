/*
 * Holds a text record's left and top position, bounds, text, code array and style byte as plain
 * properties with no validation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class TextRecord extends TextElement {
    private int left;
    private int top;
    /**
     * Starts as a new Rectangle2, so getBounds works before any bounds are set.
     */
    private Rectangle2 bounds = new Rectangle2();
    private String text;
    private short[] codes;
    private byte style;

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public Rectangle2 getBounds() {
        // Bounds go through Clone on both read and write; the codes array, in contrast, is stored
        // and returned as the same reference.
        return bounds.Clone();
    }

    public void setBounds(Rectangle2 value) {
        bounds = value.Clone();
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    public short[] getCodes() {
        return codes;
    }

    public void setCodes(short[] value) {
        codes = value;
    }

    public byte getStyle() {
        return style;
    }

    public void setStyle(byte value) {
        style = value;
    }
}
