package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Fixed-size image header. writeTo emits it with a leading size field and ends with a four-byte
 * flags block.
 */
public final class ImageHeader {
    private static final int headerSize = 13;
    private short colorType;
    private short bitDepth;
    private short width;
    private short height;
    private short xResolution;
    private short yResolution;
    private byte flags;

    /**
     * Gets the header size rounded up to a multiple of 4.
     *
     * @return The aligned header size.
     */
    public int getAlignedHeaderSize() {
        int group = headerSize;
        // Rounds up to the next multiple of 4, so 13 becomes 16. A size already divisible by 4 is
        // returned unchanged.
        if (group % 4 != 0) {
            group += 4 - group % 4;
        }

        return group;
    }

    /**
     * Gets the color type.
     *
     * @return The color type.
     */
    public short getColorType() {
        return colorType;
    }

    /**
     * Sets the color type.
     *
     * @param value The color type.
     */
    public void setColorType(short value) {
        colorType = value;
    }

    /**
     * Gets the bit depth.
     *
     * @return The bit depth.
     */
    public short getBitDepth() {
        return bitDepth;
    }

    /**
     * Sets the bit depth.
     *
     * @param value The bit depth.
     */
    public void setBitDepth(short value) {
        bitDepth = value;
    }

    /**
     * Gets the image width.
     *
     * @return The image width.
     */
    public short getWidth() {
        return width;
    }

    /**
     * Sets the image width.
     *
     * @param value The image width.
     */
    public void setWidth(short value) {
        width = value;
    }

    /**
     * Gets the image height.
     *
     * @return The image height.
     */
    public short getHeight() {
        return height;
    }

    /**
     * Sets the image height.
     *
     * @param value The image height.
     */
    public void setHeight(short value) {
        height = value;
    }

    public short getXResolution() {
        return xResolution;
    }

    public void setXResolution(short value) {
        xResolution = value;
    }

    public short getYResolution() {
        return yResolution;
    }

    public void setYResolution(short value) {
        yResolution = value;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte value) {
        flags = value;
    }

    /**
     * The write order is the on-stream layout and differs from the declaration order, with
     * bitDepth after xResolution. Reordering these writes changes the format.
     */
    public void writeTo(OffsetStream s) {
        // The size written is always the aligned value, never headerSize itself.
        s.write(ByteConverter2.intToBytes(getAlignedHeaderSize()));
        s.write(ByteConverter2.shortToBytes(colorType));
        s.write(ByteConverter2.shortToBytes(width));
        s.write(ByteConverter2.shortToBytes(height));
        s.write(ByteConverter2.shortToBytes(xResolution));
        s.write(ByteConverter2.shortToBytes(bitDepth));
        s.write(ByteConverter2.shortToBytes(yResolution));
        // flags are written padded to 4 bytes
        byte[] padded = new byte[4];
        padded[0] = flags;
        s.write(padded);
    }
}
