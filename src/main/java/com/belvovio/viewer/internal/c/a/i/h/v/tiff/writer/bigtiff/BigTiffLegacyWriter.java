/*
 * Configures a BigEndianDataReader for BigTIFF sizes: the initial offset, IFD tag length and tag
 * value are 8 bytes and a tag is 20. Each of the three 32-bit and 16-bit read overrides is
 * redirected to a 64-bit read, so those fields come back as full longs from 8 bytes.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tiff.writer.bigtiff;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.BigEndianDataReader;

public class BigTiffLegacyWriter extends BigEndianDataReader {
    public BigTiffLegacyWriter(byte[] data) {
        super(data);
    }

    public BigTiffLegacyWriter(OffsetStream stream) {
        super(stream);
    }

    public BigTiffLegacyWriter(byte[] data, int bytesRead) {
        super(data, bytesRead);
    }

    public BigTiffLegacyWriter(byte[] data, int bytesRead, int readerSource) {
        super(data, bytesRead, readerSource);
    }

    @Override
    protected byte getInitialOffset() {
        return 8;
    }

    @Override
    protected byte getSizeOfIfdTagLength() {
        return 8;
    }

    @Override
    protected byte getSizeOfTagValue() {
        return 8;
    }

    /**
     * (2 [short] + 2 [short] + 8 [long]) + 8
     */
    @Override
    protected byte getTagSize() {
        return 20;
    }

    @Override
    public long readUIntAsLong(long stored) {
        // Both 32-bit reads go through readLong, while readUShortAsLong uses readULong.
        return readLong(stored);
    }

    @Override
    public long readUInt32(long tempValue) {
        return readLong(tempValue);
    }

    @Override
    public long readUShortAsLong(long stored) {
        return super.readULong(stored);
    }
}
