/*
 * Record of type 0x1a laid out like the type 5 record: a name in the project code page, a fixed
 * 0x32 marker, then a length-prefixed library id in the default encoding. getName exposes the
 * decoded name.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.shared.system.components.encodings.Encodings;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class ProjectReferenceRecord extends TypedRecord {
    private final int codePage;
    private long recordSize;
    private String name;
    private long libIdLength;
    private String libId;

    public ProjectReferenceRecord(int codePage) {
        this.codePage = codePage;
    }

    @Override
    public int typeCode() {
        return 0x1a;
    }

    @Override
    protected void readBody(BinaryReader source) {
        recordSize = source.readUInt32();
        // The first 32-bit value is the byte count of the name.
        name = StringDecoder.decodeWithCodePage(source.readBytes((int) recordSize), codePage);

        // Any marker other than 0x32 rejects the record.
        if ((source.readUInt16() & 0xffff) != 0x32) {
            throw new RecordFormatException();
        }

        libIdLength = source.readUInt32();
        libId = RecordReaders.readStringWithEncoding(source, (int) libIdLength, Encodings.getDefault());
    }

    @Override
    protected void writeBody(RecordWriter zipArchiveEntry) {
        StringCodec.writeLengthPrefixed(zipArchiveEntry, name, codePage);
        zipArchiveEntry.writeUInt16(0x32);
        StringCodec.writeLengthPrefixed(zipArchiveEntry, libId, Encodings.getDefault());
    }

    public final String getName() {
        return name;
    }
}
