/*
 * Builds a 17-byte chunk body from values taken from a PngInfo at construction. The layout is a
 * fixed four-byte type code, then size at offset 4 and offset at offset 8. Bytes 12–16 hold bit
 * depth, color type, two zero padding bytes and the alpha flag.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks;

import com.belvovio.viewer.internal.ported.base.imaging.core.bytes.ByteConverter;

public class FileHeaderRecord extends Record {
    public FileHeaderRecord(com.belvovio.viewer.internal.c.a.e.a.png.PngInfo info) {
        type = info.getBitDepth();
        level = info.getColorType();
        padding1 = 0;
        padding2 = 0;
        offset = info.getByteCount();
        size = info.getDataSize();
        flags = info.getAlphaChannel();
    }

    /**
     * Leaves every field zero, so the body is the type code followed by 13 zero bytes.
     */
    public FileHeaderRecord() {
    }

    private byte type;
    private int level;
    private byte padding1;
    private byte padding2;
    private long offset;
    private byte flags;
    private long size;

    @Override
    protected byte[] buildBytes() {
        byte[] data = new byte[17];
        ByteConverter.writeLong(1229472850L, data, 0);
        ByteConverter.writeLong(size, data, 4);
        ByteConverter.writeLong(offset, data, 8);
        data[12] = type;
        // level is an int, and only its low byte is kept.
        data[13] = (byte)level;
        data[14] = padding1;
        data[15] = padding2;
        data[16] = flags;
        return data;
    }
}
