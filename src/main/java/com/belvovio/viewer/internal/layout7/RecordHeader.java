/*
 * Parses and writes an 8-byte record header: one 32-bit word packs version, instance and type, and
 * a second word holds the length. The reading constructor fills the fields from a BinaryReader,
 * setters adjust them, and write packs them back in the same layout.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class RecordHeader {
    private int version;
    private int instance;
    private int type;
    private int length;

    RecordHeader() {
    }

    /**
     * Leaves all fields at zero if the reader has fewer than 8 bytes left (see readHeader).
     */
    RecordHeader(BinaryReader binaryReader) throws Exception {
        this.readHeader(binaryReader);
    }

    @Override
    public final String toString() {
        return StringUtil.format("EsHeader, Type:{0:X}, Version:{1}, Instance:{2}, Length:{3}", this.type, this.version, this.instance, this.length);
    }

    /**
     * On a short read it seeks the stream with origin 2 and returns with the fields unchanged, so
     * a truncated header yields zeros rather than throwing. For example, word 0xF00A0012 gives
     * version 2, instance 1 and type 0xF00A.
     */
    private void readHeader(BinaryReader binaryReader) throws Exception {
        if (!ArchiveUtil.hasRemaining(binaryReader, 8)) {
            binaryReader.getStream().seek(0L, 2);
            return;
        }
        // Low 4 bits: version, next 12 bits: instance, high 16 bits: type.
        int num = binaryReader.readInt();
        this.version = num & 0xF;
        this.instance = (num & 0xFFF0) >> 4;
        // The long mask keeps the type non-negative: the int is sign-extended to long, and the
        // mask cuts away the extended bits before the shift.
        this.type = (int)((num & 0xFFFF0000L) >> 16);
        this.length = binaryReader.readInt();
    }

    /**
     * Fields are not masked here, so version must fit in 4 bits and instance in 12, or they
     * overlap the next field in the packed word.
     */
    final void write(ByteWriterWrapper byteWriterWrapper) throws Exception {
        int num = 0;
        num |= this.version;
        int num2 = num |= this.instance << 4;
        num = num2 | this.type << 16;
        byteWriterWrapper.writeInt(num);
        byteWriterWrapper.writeInt(this.length);
    }

    final void setMaxVersion(boolean bl) {
        this.version = 15;
    }

    final void setVersion(int n) {
        this.version = n;
    }

    final int getInstance() {
        return this.instance;
    }

    final void setInstance(int n) {
        this.instance = n;
    }

    final int getType() {
        return this.type;
    }

    final void setType(int n) {
        this.type = n;
    }

    final int getLength() {
        return this.length;
    }

    final void setLength(int n) {
        this.length = n;
    }
}
