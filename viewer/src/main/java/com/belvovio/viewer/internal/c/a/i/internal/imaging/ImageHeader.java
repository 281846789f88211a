/*
 * Holds a width, height, bits-per-sample value and byte array as plain get/set pairs with no
 * checks. The constructor is package-private, so only code in this package creates instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

public final class ImageHeader {
    private int width;
    private int height;
    private short bitsPerSample;
    private byte[] data;

    ImageHeader() {
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public short getBitsPerSample() {
        return this.bitsPerSample;
    }

    public void setBitsPerSample(short value) {
        this.bitsPerSample = value;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
}
