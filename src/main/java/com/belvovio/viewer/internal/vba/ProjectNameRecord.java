/*
 * Record of type 13 holding a project name in the given code page, followed by a 32-bit and a
 * 16-bit field that must both be zero.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.shared.system.components.codepages.CodePageEncoding;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ProjectNameRecord extends TypedRecord {
    private final int codePage;
    private long recordSize;
    private long dataSize;
    private String name;

    ProjectNameRecord(int codePage) {
        this.codePage = codePage;
    }

    @Override
    public int typeCode() {
        return 13;
    }

    public final String getName() {
        return name;
    }

    @Override
    protected void readBody(BinaryReader source) {
        recordSize = source.readUInt32();
        dataSize = source.readUInt32();
        // dataSize, not recordSize, sets how many name bytes are read.
        name = StringDecoder.decodeWithCodePage(source.readBytes((int) dataSize), codePage);

        // Nonzero trailing fields reject the record.
        if ((source.readUInt32() & 0xffffffffL) != 0L) {
            throw new RecordFormatException();
        }

        if ((source.readUInt16() & 0xffff) != 0) {
            throw new RecordFormatException();
        }
    }

    @Override
    protected void writeBody(RecordWriter zipArchiveEntry) {
        byte[] bytesName = CodePageEncoding.getEncoding(codePage).getBytes(name);

        // The encoded name length plus 10 for the two 32-bit fields and one 16-bit field; a 6-byte
        // name gives 16.
        recordSize = (((bytesName.length & 0xffffffffL) + 4 + 4 + 2) & 0xffffffffL);
        zipArchiveEntry.writeUInt32(recordSize & 0xffffffffL);
        // dataSize keeps the value read by readBody, or zero when nothing was read.
        zipArchiveEntry.writeUInt32(dataSize & 0xffffffffL);
        zipArchiveEntry.writeBytes(bytesName);
        zipArchiveEntry.writeUInt32(0L);
        zipArchiveEntry.writeUInt16(0);
    }
}
