/*
 * Holds one channel record of an image layer and converts it to and from bytes. read parses a
 * record at a cursor kept in a one-element array, so the caller's position moves past the record.
 * write emits the same fields except the leading size, which ImageLayer writes itself from
 * getDataSize. The fields are big-endian: inner length, 16-byte bounds, 2-byte depth, 1-byte
 * compression flag, then the raw data.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

/**
 * Data of a single channel of an image layer.
 */
final class ChannelData {
    private int length;
    private com.belvovio.viewer.internal.drawing7.Rectangle2 bounds;
    private short depth;
    private byte compression;
    private byte[] data;

    public final int getDataSize() {
        if (getData() != null) {
            // The 23 header bytes are 4 for the length, 16 for the bounds, 2 for the depth and 1
            // for the compression flag, so 100 data bytes give 123.
            return 23 + getData().length;
        }

        // A record whose data was never set reports 0, so ImageLayer writes no body for it.
        return 0;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    public final com.belvovio.viewer.internal.drawing7.Rectangle2 getBounds() {
        return bounds;
    }

    public final void setBounds(com.belvovio.viewer.internal.drawing7.Rectangle2 value) {
        bounds = value;
    }

    public final short getDepth() {
        return depth;
    }

    public final void setDepth(short value) {
        depth = value;
    }

    public final byte getCompression() {
        return compression;
    }

    public final void setCompression(byte value) {
        compression = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final void write(com.belvovio.viewer.internal.drawing7.StreamContainer2 stream) {
        stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(this.getLength()));
        ImageLayer.writeBounds(stream, this.getBounds());
        stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.shortToBytes(this.getDepth()));
        stream.writeByte(this.getCompression());
        stream.write(this.getData());
    }

    static ChannelData read(byte[] source, int[] index) {
        int length = com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source, index[0]);
        index[0] += 4;
        // A zero size yields an empty record whose data stays null, and the cursor has still moved
        // past the size field.
        if (length == 0) {
            return new ChannelData();
        }

        ChannelData imageData = new ChannelData();
        // Marks where the header starts so that the bytes it used can be subtracted from the outer
        // size.
        int initial = index[0];
        imageData.setLength(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source, index[0]));
        index[0] += 4;
        imageData.setBounds(ImageLayer.readBounds(source, index[0]));
        index[0] += 16;
        imageData.setDepth(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readShort(source, index[0]));
        index[0] += 2;
        imageData.setCompression(source[index[0]]);
        index[0] += 1;
        // The outer size includes the 23 header bytes, so a size of 123 leaves 100 data bytes.
        int rawLength = length - (index[0] - initial);
        // Rejects a size that is negative, smaller than the header or longer than what remains in
        // source, before any array is allocated.
        if (length < 0 || rawLength < 0 || rawLength > source.length - index[0]) {
            throw new com.belvovio.viewer.internal.c.a.ps.core.errors.ArgumentException("The channel data length is out of range.");
        }
        byte[] rawData = new byte[rawLength];
        System.arraycopy(source, index[0], rawData, 0, rawData.length);
        index[0] += rawLength;
        imageData.setData(rawData);

        return imageData;
    }
}
