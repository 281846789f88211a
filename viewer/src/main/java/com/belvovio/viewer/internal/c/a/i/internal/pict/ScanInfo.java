/*
 * Holds scan properties as plain mutable fields: horizontal and vertical dpi, bits per pixel, a
 * byte count, a compression code and an encoding name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class ScanInfo {
    private int dpiX;
    private int dpiY;
    private int bitsPerPixel;
    /**
     * The byte count is a long, so it can pass 2147483647, while dpi and bits per pixel are ints;
     * the compression code is an int whose values are not defined here, and encoding starts null.
     */
    private long byteCount;
    private int compression;
    private String encoding;

    public int getDpiX() {
        return this.dpiX;
    }

    public void setDpiX(int value) {
        this.dpiX = value;
    }

    public int getDpiY() {
        return this.dpiY;
    }

    public void setDpiY(int value) {
        this.dpiY = value;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {
        this.bitsPerPixel = value;
    }

    public long getByteCount() {
        return this.byteCount;
    }

    public void setByteCount(long value) {
        this.byteCount = value;
    }

    public int getCompression() {
        return this.compression;
    }

    public void setCompression(int value) {
        this.compression = value;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setEncoding(String value) {
        this.encoding = value;
    }
}
