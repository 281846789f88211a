/*
 * Holds the header values of an image as ten mutable fields, read and written through paired
 * getters and setters that do no checks. Any int, including zero or a negative value, is stored as
 * given. The int fields start at 0 and the byte array starts at null until a setter runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageheader;

public class ImageHeader extends Record {

    private int width;
    private int height;
    private int bitsPerPixel;
    private int colorType;
    private int compression;
    private int filter;
    private int interlace;
    private int paletteSize;
    private int checksum;
    private byte[] data;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getInterlace() {
        return interlace;
    }

    public void setInterlace(int interlace) {
        this.interlace = interlace;
    }

    public int getPaletteSize() {
        return paletteSize;
    }

    public void setPaletteSize(int paletteSize) {
        this.paletteSize = paletteSize;
    }

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller writing into it changes this
     * header's data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Keeps the caller's array reference, so the caller's later changes to that array show through
     * getData; null is stored as is.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

}
