/*
 * Parses the 16-bit form of a clipboard metafile header as four consecutive 2-byte fields starting
 * at the given offset. The first three fields are range-checked in order, and any failed check
 * throws CodecException before later fields are read.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class ClipboardHeader16Record extends ClipboardHeaderRecord {
    ClipboardHeader16Record() {
    }

    @Override
    int readHeader(byte[] data, int i) throws CodecException {
        int i2 = i;
        this.type = BinaryUtils.readShort(data, i2);
        int i3 = i2 + 2;
        if (this.type < 1 || this.type > 8) {
            throw new CodecException("Error reading WMFClipboard16Metaheader.");
        }
        this.version = BinaryUtils.readShort(data, i3);
        int i4 = i3 + 2;
        if (this.version < 1) {
            throw new CodecException("Error reading WMFClipboard16Metaheader.");
        }
        this.objectCount = BinaryUtils.readShort(data, i4);
        int i5 = i4 + 2;
        if (this.objectCount < 1) {
            throw new CodecException("Error reading WMFClipboard16Metaheader.");
        }
        this.maxRecordSize = BinaryUtils.readShort(data, i5);
        // Returns the fixed byte count of four 2-byte fields so the caller can step past the
        // header. maxRecordSize is stored without any check.
        return 8;
    }
}
