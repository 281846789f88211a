/*
 * Parses a header of version, reserved word, checksum, flags and an embedded metafile size. It
 * then reads that many bytes and parses them as a nested metafile stored on the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.metafile.records8.MetafileHeaderRecord;

/**
 * Reads metafile header.
 */
public class ReadMetafileHeader {

    /**
     * This is an instance method that takes CommentRecord2 slots, and it writes the header record
     * into store[0].
     */
    public final boolean read(CommentRecord2[] store, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        MetafileHeaderRecord record = new MetafileHeaderRecord(store[0]);
        record.setVersion(reader.readUInt16() & 0xffff);
        record.setReserved(reader.readInt16());
        record.setChecksum(reader.readUInt32());
        record.setFlags(reader.readInt32());
        record.setWinMetafileSize(reader.readUInt32());

        // The bytes are buffered in full and parsed through a BufferStream, so the nested metafile
        // is read apart from the outer stream.
        byte[] imageData = reader.readBytes((int) record.getWinMetafileSize());
        record.setWinMetafile(MetafileAttributes.readMetafile(new BufferStream(imageData)));

        store[0] = record;
        return true;
    }
}
