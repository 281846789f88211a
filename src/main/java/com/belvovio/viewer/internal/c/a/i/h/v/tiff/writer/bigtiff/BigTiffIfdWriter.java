/*
 * Turns TiffStreamWriter2 into a BigTIFF writer by reporting 8-byte initial offset, IFD tag length
 * and tag value sizes and a 20-byte tag. The header gets version 43 plus two extra fields, and the
 * 32-bit and 16-bit masking of offsets, lengths and writeUInt16 is replaced by full 64-bit writes.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tiff.writer.bigtiff;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;

public class BigTiffIfdWriter extends TiffStreamWriter2 {
    public BigTiffIfdWriter(OffsetStream stream) {
        super(stream);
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
    protected void writeHeader() {
        // Byte order
        writeUShort(getByteOrder() & 0xFFFF);

        // Version
        writeSShort((short) (43 & 0xFFFF));

        // Reserved
        writeUShort(getInitialOffset() & 0xFF);
        writeUShort(0);

        // initial mark
        writeOffset(getPosition() + (getInitialOffset() & 0xFF));
    }

    @Override
    public void writeOffset(long value) {
        // No masking happens here, so offsets above 32 bits survive, unlike in the base
        // writeOffset.
        super.writeUInt64(value);
    }

    @Override
    public void writeLength(long value) {
        super .writeUInt64(value);
    }

    @Override
    public void writeUInt16(long value) {
        super .writeUInt64(value);
    }
}
