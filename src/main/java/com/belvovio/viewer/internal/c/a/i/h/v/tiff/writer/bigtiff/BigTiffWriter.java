/*
 * Sets the same BigTIFF sizes on a DataReader: an 8-byte initial offset, IFD tag length and tag
 * value, and a 20-byte tag. Its three unsigned read overrides differ from the BigEndianDataReader
 * variant, since each of them is routed to readUInt rather than a 64-bit read.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tiff.writer.bigtiff;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;

public class BigTiffWriter extends DataReader {
    public BigTiffWriter(byte[] data) {
        super(data);
    }

    public BigTiffWriter(OffsetStream stream) {
        super(stream);
    }

    public BigTiffWriter(byte[] data, int bytesRead) {
        super(data, bytesRead);
    }

    public BigTiffWriter(byte[] data, int bytesRead, int readerSource) {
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

    @Override
    protected byte getTagSize() {
        return 20;
    }

    @Override
    public long readUIntAsLong(long stored) {
        // The argument is passed unchanged to readUInt, as in both overrides below.
        return super.readUInt(stored);
    }

    @Override
    public long readUInt32(long stored) {
        return super.readUInt(stored);
    }

    @Override
    public long readUShortAsLong(long stored) {
        return super.readUInt(stored);
    }
}
