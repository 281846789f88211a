/*
 * Parses the 32-bit form of a clipboard metafile header as four consecutive 4-byte fields starting
 * at the given offset. The first three fields are range-checked in order, and any failed check
 * throws CodecException before later fields are read.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class ClipboardHeader32Record extends ClipboardHeaderRecord {
    ClipboardHeader32Record() {
    }

    @Override
    int readHeader(byte[] data, int i) throws CodecException {
        int i2 = i;
        this.type = BinaryUtils.readInt(data, i2);
        int i3 = i2 + 4;
        if (this.type < 1 || this.type > 8) {
            throw new CodecException("Error reading WMFClipboard32Metaheader.");
        }
        this.version = BinaryUtils.readInt(data, i3);
        int i4 = i3 + 4;
        if (this.version < 1) {
            throw new CodecException("Error reading WMFClipboard32Metaheader.");
        }
        this.objectCount = BinaryUtils.readInt(data, i4);
        int i5 = i4 + 4;
        if (this.objectCount < 1) {
            throw new CodecException("Error reading WMFClipboard32Metaheader.");
        }
        this.maxRecordSize = BinaryUtils.readInt(data, i5);
        // Returns the fixed byte count of four 4-byte fields so the caller can step past the
        // header. maxRecordSize is stored without any check.
        return 16;
    }
}
