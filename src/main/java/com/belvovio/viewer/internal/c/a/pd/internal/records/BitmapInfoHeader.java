/*
 * Holds the fields of a 40-byte bitmap info header and serializes them through writeTo. It adds
 * compression, image size, resolution, bit count, height and color counts to the size, planes and
 * version kept by InfoHeaderBase. The setters here store values unchecked; only the inherited
 * setPlanes rejects anything but 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathGroup;

public class BitmapInfoHeader extends InfoHeaderBase {
    /**
     * Equals the bytes writeTo emits: nine writeInt32 calls at four bytes each and two writeInt16
     * calls at two bytes each give 36 + 4 = 40.
     */
    public static final int HEADER_SIZE = 0x28; // 40 bytes

    private int compression;

    private int yPelsPerMeter;
    /// <summary>
    /// the size, in bytes, of the image
    /// </summary>
    private int sizeImage;
    /// <summary>
    /// horizontal resolution in pixels per meter
    /// </summary>
    private int xPelsPerMeter;

    private int bitCount;

    private int height;

    private int colorsUsed;

    private int colorsImportant;

    public int getCompression() {
        return this.compression;
    }

    public void setCompression(int value) {
        this.compression = value;
    }

    /// <summary>
    /// vertical resolution in pixels per meter
    /// </summary>
    public int getYPelsPerMeter() {
        return this.yPelsPerMeter;
    }

    public void setYPelsPerMeter(int value) {
        this.yPelsPerMeter = value;
    }

    /// <summary>
    /// the size, in bytes, of the image
    /// </summary>
    public int getSizeImage() {
        return this.sizeImage;
    }

    public void setSizeImage(int value) {
        this.sizeImage = value;
    }

    /// <summary>
    /// horizontal resolution in pixels per meter
    /// </summary>
    public int getXPelsPerMeter() {
        return this.xPelsPerMeter;
    }

    public void setXPelsPerMeter(int value) {
        this.xPelsPerMeter = value;
    }

    public int getBitCount() {
        return this.bitCount;
    }

    public void setBitCount(int value) {
        this.bitCount = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getColorsUsed() {
        return this.colorsUsed;
    }

    public void setColorsUsed(int value) {
        this.colorsUsed = value;
    }

    public int getColorsImportant() {
        return this.colorsImportant;
    }

    public void setColorsImportant(int value) {
        this.colorsImportant = value;
    }

    @Override
    public void writeTo(PathGroup writer) {
        writer.writeInt32(getHeaderSize());
        writer.writeInt32(this.compression);
        writer.writeInt32(this.yPelsPerMeter);
        // Planes and version are 16-bit and sit between the two resolution fields rather than next
        // to the header size.
        writer.writeInt16(getPlanes());
        writer.writeInt16(getVersion());
        writer.writeInt32(this.sizeImage);
        writer.writeInt32(this.xPelsPerMeter);
        writer.writeInt32(this.bitCount);
        writer.writeInt32(this.height);
        writer.writeInt32(this.colorsUsed);
        writer.writeInt32(this.colorsImportant);
    }
}
