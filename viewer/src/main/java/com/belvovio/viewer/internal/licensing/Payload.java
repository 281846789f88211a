/*
 * Holds what PayloadReader.readPayload unpacks from a checked allocator: a byte buffer, a key
 * table, pixel width and height, a font size and two alignment codes, all exposed through getters.
 */
package com.belvovio.viewer.internal.licensing;

public class Payload {
    protected byte[] data;
    protected byte[] key;
    protected int width;
    protected int height;
    protected float fontSize;
    protected int padding;
    protected int alignment;

    public byte[] getData() {
        return data;
    }

    public byte[] getKey() {
        return key;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getFontSize() {
        return fontSize;
    }

    /**
     * Taken from entry 5 of the payload array, which decodeCachedBitmap reads as line alignment; 1
     * when absent.
     */
    public int getPadding() {
        return padding;
    }

    public int getAlignment() {
        return alignment;
    }
}
