/*
 * Decodes a header record that starts at offset i in bArr into numeric fields. Each field is read
 * by ByteConverter2 at a fixed offset from i, and the leading bytes are also wrapped by a
 * FieldRecord. All parsing happens in the constructor, and the fields are package-visible.
 * directorySize is the only derived value and stays 0 unless its check passes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;

class FileHeader {
    FieldRecord reader;
    long fileSize;
    long createdTime;
    long modifiedTime;
    long accessedTime;
    long checksum;
    int majorVersion;
    int minorVersion;
    /**
     * bArr must hold at least i + 100 bytes, because the last read is a 16-bit value at offset 98
     * + i.
     */
    public FileHeader(byte[] bArr, int i) {
        this.reader = new FieldRecord(bArr, i);
        this.fileSize = ByteConverter2.toUInt32(bArr, 6 + i);
        this.createdTime = ByteConverter2.toUInt64(bArr, 10 + i);
        this.modifiedTime = ByteConverter2.toUInt64(bArr, 18 + i);
        this.accessedTime = ByteConverter2.toUInt32(bArr, 26 + i);
        this.checksum = ByteConverter2.toUInt64(bArr, 30 + i);
        this.majorVersion = ByteConverter2.toUInt16(bArr, 38 + i);
        // The mask keeps minorVersion in the unsigned 16-bit range 0..65535.
        this.minorVersion = ByteConverter2.toUInt16(bArr, 40 + i) & 65535;
        this.sectorOffset = ByteConverter2.toUInt64(bArr, 42 + i);
        this.sectorShift = ByteConverter2.toUInt16(bArr, 50 + i);
        this.miniSectorShift = ByteConverter2.toUInt16(bArr, 54 + i);
        this.directorySectorCount = ByteConverter2.toUInt32(bArr, 56 + i);
        this.fatSectorCount = ByteConverter2.toUInt32(bArr, 60 + i);
        this.firstDirectorySector = ByteConverter2.toUInt64(bArr, 64 + i);
        this.transactionSignature = ByteConverter2.toUInt64(bArr, 72 + i);
        this.miniStreamCutoff = ByteConverter2.toUInt32(bArr, 80 + i);
        this.firstDifatSector = ByteConverter2.toUInt16(bArr, 84 + i);
        this.firstMiniFatSector = ByteConverter2.toUInt32(bArr, 86 + i);
        this.miniFatSectorCount = ByteConverter2.toUInt32(bArr, 94 + i);
        this.difatSectorCount = ByteConverter2.toUInt16(bArr, 98 + i);
        // The size is only derived when the shifted count has the high bit clear.
        if ((TypeHelper.shiftRight(Long.valueOf(this.directorySectorCount), 10) & 0x80000000L) == 0L) {
            // The result is the count times 256, kept to 32 bits: a count of 3 gives 768, while a
            // count of 0x01000000 gives 0x100000000, which the mask wraps to 0.
            this.directorySize = ((this.directorySectorCount & 4294967295L) << 8) & 4294967295L;
        }
    }

    long sectorOffset;
    int sectorShift;
    int miniSectorShift;
    long directorySectorCount;
    long fatSectorCount;
    long firstDirectorySector;
    long transactionSignature;
    long miniStreamCutoff;
    long firstMiniFatSector;
    long miniFatSectorCount;
    int firstDifatSector;
    int difatSectorCount;
    /**
     * Set only by the guarded branch in the constructor, and otherwise 0.
     */
    long directorySize;
}
