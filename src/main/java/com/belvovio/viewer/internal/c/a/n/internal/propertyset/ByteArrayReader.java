/*
 * Reads a raw byte payload from the reader's current position, sized by the length held in the
 * chunk reference's end.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

class ByteArrayReader implements RecordParser<byte[]> {

    public byte[] readBytes(StreamReader reader, ChunkReference header) {
        // The reader advances by exactly that length, so a zero length yields an empty array and
        // moves nothing.
        return reader.readBytes(header.getEnd().getLength());
    }

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        return readBytes(reader, header);
    }
}
