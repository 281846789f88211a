/*
 * Holds the size, width, height, plane and bit-depth fields shared by every header variant, plus
 * byte-size constants for each known header layout.
 */
package com.belvovio.viewer.internal.bitmap.header;

public abstract class BitmapHeaderBase {
    /**
     * These sizes match the length thresholds that the subclass byte constructors test: 12, 16,
     * 40, 52, 56, 108 and 124.
     */
    public static final int CoreHeaderSize = 12;
    public static final int Os2HeaderSize = 16;
    public static final int Os2V2HeaderSize = 64;
    public static final int InfoHeaderSize = 40;
    public static final int InfoV2HeaderSize = 52;
    public static final int InfoV3HeaderSize = 56;
    public static final int V4HeaderSize = 108;
    public static final int V5HeaderSize = 124;

    /**
     * Held in a long so the unsigned 32-bit size read from a header stays non-negative.
     */
    private long headerSize;
    private int width;
    private int height;
    private int planes;
    private int bitsPerPixel;

    public long getHeaderSize() {
        return this.headerSize;
    }

    public void setHeaderSize(long valueToSet) {
        this.headerSize = valueToSet;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int valueToSet) {
        this.width = valueToSet;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int valueToSet) {
        this.height = valueToSet;
    }

    public int getPlanes() {
        return this.planes;
    }

    public void setPlanes(int valueToSet) {
        this.planes = valueToSet;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public void setBitsPerPixel(int valueToSet) {
        this.bitsPerPixel = valueToSet;
    }
}
