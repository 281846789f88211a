/*
 * Holds the sixteen-byte directory record that describes one image in an ICO file: width, height,
 * color count, a reserved byte, planes, bit depth, data size and data offset. A record is built
 * field by field from integers, wrapped around existing bytes, or read from the stream's current
 * position. The getters and setters then read and write those same bytes in place, so changes show
 * up in getData.
 */
package com.belvovio.viewer.internal.c.a.i.internal.ico;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.buffers.ByteWriter;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.EndianWriters;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class IconDirEntry {

    public static final int entrySize = 16;

    public IconDirEntry(int width, int height, int colorCount, int bitCount, int bitmapDataSize, int bitmapOffset) {

        ByteWriter byteWriter = new ByteWriter();
        // Width and height take one byte each, so 256 is written as 0 and larger values wrap.
        byteWriter.writeByte((byte) width);
        byteWriter.writeByte((byte) height);
        // Color count is only stored for palette images
        byteWriter.writeByte(bitCount <= 8 ? (byte) colorCount : 0);
        // The reserved byte is always zero when built here.
        byteWriter.writeByte((byte) 0);
        // The planes field is written as zero.
        byteWriter.writeBytes(ByteConverter2.getBytesInt16((short) 0));
        byteWriter.writeBytes(ByteConverter2.getBytesInt16((short) bitCount));
        byteWriter.writeBytes(ByteConverter2.getBytesInt32(bitmapDataSize));
        byteWriter.writeBytes(ByteConverter2.getBytesInt32(bitmapOffset));

        this.data = byteWriter.toArray();
    }

    public IconDirEntry(int width, int height, int colorCount, int bitCount) {
        this(width, height, colorCount, bitCount, 0, 0);
    }

    public IconDirEntry(byte[] data) {
        this.data = data;
    }

    private final byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final int getWidth() {
        // A stored 0 is read back as 256, matching how the constructor writes that size; a byte of
        // 0x20 gives 32.
        return (getData()[0] & 255) == 0 ? 256 : getData()[0] & 255;
    }

    public final void setWidth(int value) {
        getData()[0] = (byte) value;
    }

    public final int getHeight() {
        return (getData()[1] & 255) == 0 ? 256 : getData()[1] & 255;
    }

    public final void setHeight(int value) {
        getData()[1] = (byte) value;
    }

    /**
     * Returned as a signed byte, so counts from 128 to 255 come back negative; mask with 255 to
     * get the count.
     */
    public final byte getColorCount() {
        return getData()[2];
    }

    public final void setColorCount(byte value) {
        getData()[2] = value;
    }

    public final byte getReserved() {
        return getData()[3];
    }

    public final short getPlanes() {
        int i = ByteConverter2.readInt32(data, 4);
        return (short) i;
    }

    public final void setPlanes(short value) {
        EndianWriters.FloatColorWriter.writeInt16(value, data, 4);
    }

    public final short getBitCount() {
        int i = ByteConverter2.readInt32(data, 6);
        return (short) i;
    }

    public final void setBitCount(short value) {
        EndianWriters.FloatColorWriter.writeInt16(value, data, 6);
    }

    public final int getSize() {
        return ByteConverter2.readSignedInt32(data, 8);
    }

    public final void setSize(int value) {
        EndianWriters.FloatColorWriter.writeInt32(value, data, 8);
    }

    public final int getOffset() {
        return ByteConverter2.readSignedInt32(data, 12);
    }

    public final void setOffset(int value) {
        EndianWriters.FloatColorWriter.writeInt32(value, data, 12);
    }

    /**
     * Reads from the current position without seeking, so callers must first place the stream on
     * the entry, which in the ICO layout follows the header and any earlier entries.
     */
    public static IconDirEntry readEntry(OffsetStream stream) {
        byte[] tempArray = new byte[IconDirEntry.entrySize];
        stream.read(tempArray);
        return new IconDirEntry(tempArray);
    }
}
