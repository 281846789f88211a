/*
 * Reads and writes a 16-byte header of four 32-bit integers: signature, version, length and
 * offset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.HeaderRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class HeaderCodec {
    private HeaderCodec() {
    }

    /**
     * No field is checked here; a wrong signature or version is passed to the caller unchanged.
     */
    public static HeaderRecord readHeader(BinaryReader reader) {
        HeaderRecord header = new HeaderRecord();
        header.setSignature(reader.readInt32());
        header.setVersion(reader.readInt32());
        header.setLength(reader.readInt32());
        header.setOffset(reader.readInt32());
        return header;
    }

    /**
     * Mirrors the field order of readHeader exactly.
     */
    public static void writeHeader(BinaryWriter writer, HeaderRecord header) {
        writer.writeInt32(header.getSignature());
        writer.writeInt32(header.getVersion());
        writer.writeInt32(header.getLength());
        writer.writeInt32(header.getOffset());
    }
}
