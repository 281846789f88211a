/*
 * Sized record holding a length, a position, a text string and a byte array. Length and position
 * can be read back, while text and data can only be written here and are stored by reference.
 * length is never checked against the text or the data.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class TextRecord2 extends SizedRecord {
    private int length;
    private int position;
    private String text;
    private byte[] data;

    public TextRecord2(Element2 parent) {
        super (parent);
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String value) {
        text = value;
    }

    public void setData(byte[] value) {
        data = value;
    }
}
