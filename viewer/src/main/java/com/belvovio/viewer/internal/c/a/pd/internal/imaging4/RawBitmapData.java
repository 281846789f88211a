/*
 * Mutable holder for a bitmap's width, height, bits per pixel and raw bytes; the constructor and
 * setData keep the caller's array reference and getData returns it, so writes on either side are
 * shared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

/**
 * Represents the attributes of a bitmap image.
 */
public final class RawBitmapData {
    private int Width;
    private int Height;
    private short BitsPerPixel;
    private byte[] data;

    /**
     * Package-private; leaves all fields at zero and data null until the setters fill them.
     */
    RawBitmapData(){}

    public RawBitmapData(int width, int height, short bitsPerPixel, byte[] data){
        this.Width = width;
        this.Height = height;
        this.BitsPerPixel = bitsPerPixel;
        this.data = data;
    }


    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public short getBitsPerPixel() {
        return BitsPerPixel;
    }

    public void setBitsPerPixel(short bitsPerPixel) {
        BitsPerPixel = bitsPerPixel;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
