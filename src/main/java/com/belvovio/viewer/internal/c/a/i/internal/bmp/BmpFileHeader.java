package com.belvovio.viewer.internal.c.a.i.internal.bmp;

import com.belvovio.viewer.internal.io5.BinaryWriter;

/**
 * Represents the BMP file header (BMP_FILE_HEADER / BITMAPFILEHEADER).
 * Size: 14 bytes.
 */
public class BmpFileHeader {
    /**
     * Fixed size: 14 bytes.
     */
    public static final int HEADER_SIZE = 14;

    /**
     * Written low byte first, this default yields the bytes 'B','M'.
     */
    private short signature = 0x4D42;

    /**
     * The size of the BMP file data.
     */
    private int fileSize;

    /**
     * The reserved bytes.
     */
    private short reserved1;

    /**
     * The reserved bytes.
     */
    private short reserved2;

    /**
     * The start offset of the pixel data.
     */
    private int pixelOffset;

    /**
     * Gets the size of the BMP file data.
     */
    public final int getFileSize() {
        return fileSize;
    }

    /**
     * Sets the size of the BMP file data.
     */
    public final void setFileSize(int value) {
        fileSize = value;
    }

    /**
     * Gets the reserved bytes.
     */
    public final short getReserved1() {
        return reserved1;
    }

    /**
     * Sets the reserved bytes.
     */
    public final void setReserved1(short value) {
        reserved1 = value;
    }

    /**
     * Gets the reserved bytes.
     */
    public final short getReserved2() {
        return reserved2;
    }

    /**
     * Sets the reserved bytes.
     */
    public final void setReserved2(short value) {
        reserved2 = value;
    }

    /**
     * Gets the start offset of the pixel data.
     */
    public final int getPixelOffset() {
        return pixelOffset;
    }

    /**
     * Sets the start offset of the pixel data.
     */
    public final void setPixelOffset(int value) {
        pixelOffset = value;
    }

    /**
     * Gets the signature of the BMP file, which defaults to 0x4D42.
     */
    public final short getSignature() {
        return signature;
    }

    /**
     * Sets the signature of the BMP file.
     */
    public final void setSignature(short value) {
        signature = value;
    }

    /**
     * Writes the header to a BinaryWriter (stream-based).
     */
    public final void writeTo(BinaryWriter writer) {
        // Field order and widths match writeFields: 2 + 4 + 2 + 2 + 4 = 14 bytes.
        writer.writeInt16(signature);
        writer.writeInt32(fileSize);
        writer.writeInt16(reserved1);
        writer.writeInt16(reserved2);
        writer.writeInt32(pixelOffset);
    }

    /**
     * Writes the header fields to a byte array at the current position and advances it.
     */
    public final void writeFields(byte[] data, int[] pos) {
        // Same order as writeTo, and exactly HEADER_SIZE bytes, so callers can continue writing at
        // pos 14.
        BmpCodec.writeShort(data, pos, signature);
        BmpCodec.writeInt(data, pos, fileSize);
        BmpCodec.writeShort(data, pos, reserved1);
        BmpCodec.writeShort(data, pos, reserved2);
        BmpCodec.writeInt(data, pos, pixelOffset);
    }
}
