/*
 * Record of type 5 carrying a name in the project code page and a constants string in the default
 * encoding, separated by a fixed 0x40 marker. readBody checks the marker and decodes both strings;
 * writeBody emits them in the same order through StringCodec.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.shared.system.components.encodings.Encodings;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class ProjectInfoRecord extends TypedRecord {
    /**
     * Applies to the name only; constants always use Encodings.getDefault().
     */
    private final int codePage;
    private long recordSize;
    private String name;
    private long constantsLength;
    private String constants;

    public ProjectInfoRecord(int codePage) {
        this.codePage = codePage;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public int typeCode() {
        return 5;
    }

    @Override
    protected void readBody(BinaryReader source) {
        recordSize = source.readUInt32();
        name = StringDecoder.decodeWithCodePage(source.readBytes((int) recordSize), codePage);

        // Any value other than 0x40 between the two strings rejects the record.
        if ((source.readUInt16() & 0xffff) != 0x40) {
            throw new RecordFormatException();
        }

        constantsLength = source.readUInt32();
        constants = RecordReaders.readStringWithEncoding(source, (int) constantsLength, Encodings.getDefault());
    }

    @Override
    protected void writeBody(RecordWriter zipArchiveEntry) {
        // The lengths captured by readBody are not reused; each string goes to
        // StringCodec.writeLengthPrefixed.
        StringCodec.writeLengthPrefixed(zipArchiveEntry, name, codePage);
        zipArchiveEntry.writeUInt16(0x40);
        StringCodec.writeLengthPrefixed(zipArchiveEntry, constants, Encodings.getDefault());
    }

    public final void setConstants(String constants) {
        this.constants = constants;
    }
}
