package com.belvovio.viewer.internal.imaging.core.common.drawing.dib;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The dib information header.
 */
class DibInfoHeader {

    /**
     * The header size
     */
    public int headerSize = 40;

    /**
     * The width
     */
    public int width = 0;

    /**
     * The height
     */
    public int height = 0;

    /**
     * The planes
     */
    public short planes = 1;

    /**
     * Number of bits per pixel
     */
    public short bitCount = 0;

    /**
     * Number of colors addressable with the bit count
     */
    public int colorCount = 0;

    /**
     * The compression scheme being used for the image
     */
    public int compression = 0;

    /**
     * The image size
     */
    public int imageSize = 0;

    /**
     * The x Pels Per Meter
     */
    public int xPelsPerMeter = 0;

    /**
     * The y Pels Per Meter
     */
    public int yPelsPerMeter = 0;

    /**
     * The number of colors
     */
    public int clrUsed = 0;

    /**
     * The number of important colors
     */
    public int clrImportant = 0;

    /**
     * The header size is taken from descSize, not from the stream, so reading starts at the width
     * field.
     */
    public DibInfoHeader(ImageInputStream input, int descSize) throws IOException {
        read(input, descSize);
    }

    public DibInfoHeader() {
    }

    /**
     * Every field is copied by hand, so any new field must also be added here.
     */
    DibInfoHeader copy() {
        DibInfoHeader res = new DibInfoHeader();
        res.bitCount = bitCount;
        res.planes = planes;

        res.clrImportant = clrImportant;
        res.clrUsed = clrUsed;
        res.compression = compression;
        res.imageSize = imageSize;
        res.colorCount = colorCount;
        res.height = height;
        res.width = width;
        res.headerSize = headerSize;

        res.xPelsPerMeter = xPelsPerMeter;
        res.yPelsPerMeter = yPelsPerMeter;

        return res;
    }

    /**
     * Reads the dib information header from the input stream.
     */
    protected void read(ImageInputStream input, int descSize) throws IOException {
        headerSize = descSize;
        // Math.abs drops the sign, so a negative height becomes positive and the stored value no
        // longer shows its sign. Math.abs(Integer.MIN_VALUE) stays negative.
        width = Math.abs(input.readInt());
        height = Math.abs(input.readInt());
        planes = input.readShort();
        bitCount = input.readShort();
        // This value is derived, not read. For example, 8 bits gives 256 and 24 bits gives
        // 16777216. For 32 bits the double-to-int cast saturates at Integer.MAX_VALUE.
        colorCount = (int) Math.pow(2, bitCount);
        compression = input.readInt();
        imageSize = input.readInt();
        xPelsPerMeter = input.readInt();
        yPelsPerMeter = input.readInt();
        clrUsed = input.readInt();
        clrImportant = input.readInt();
    }

    /**
     * Writes the dib information header to the output stream.
     */
    public void write(ImageOutputStream output) throws IOException {
        // The fields are written in read order, with the header size first and colorCount omitted,
        // so the output can be read back by read.
        output.writeInt(encodeInt(headerSize));
        output.writeInt(encodeInt(width));
        output.writeInt(encodeInt(height));
        output.writeShort(encodeShort(planes));
        output.writeShort(encodeShort(bitCount));
        output.writeInt(encodeInt(compression));
        output.writeInt(encodeInt(imageSize));
        output.writeInt(encodeInt(xPelsPerMeter));
        output.writeInt(encodeInt(yPelsPerMeter));
        output.writeInt(encodeInt(clrUsed));
        output.writeInt(encodeInt(clrImportant));
    }

    /**
     * These return their argument unchanged, so byte order is set entirely by the output stream.
     */
    public static int encodeShort(int value) {
        return value;
    }

    public static int encodeInt(int value) {
        return value;
    }

}
