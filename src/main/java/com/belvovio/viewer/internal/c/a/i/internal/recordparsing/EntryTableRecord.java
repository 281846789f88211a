/*
 * Parses a table record made of a count and fixed-layout entries, adding one TableEntry per entry
 * to the context header. Each entry yields an id, a name resolved through the reader, an index, a
 * size and a flag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing;

import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.tables.TableEntry;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class EntryTableRecord
        extends Record {
    @Override
    public void read(StreamContext context) {
        Stream2 stream = context.getStream();
        // Steps back over the byte that ImageLoader consumed as depth, because that byte starts
        // the length field here.
        stream.seek(-1, 1);
        PrecisionReader reader = context.getReader();
        // Size is the stored length plus the 8 bytes of tag and length, counted from the tag; a
        // length of 100 makes the loader resume 108 bytes after the tag.
        setSize(reader.readInt32() + 8L);
        // The count is signed, so zero or a negative value adds no entries.
        short count = reader.readInt16();
        stream.seek(2, 1);
        for (int i = 0; i < count; i++) {
            stream.seek(4, 1);
            reader.readInt32();

            int id = reader.readInt32();
            String name = reader.lookupName(reader.readInt32());
            stream.seek(1, 1);

            final int index = reader.readInt32();
            stream.seek(1, 1);

            byte[] buffer = reader.readBytes(11);

            // Byte 3 of the 11-byte block is read unsigned and scaled by 100, so 0x0C gives 1200.
            final int size = (buffer[3] & 0xFF) * 100;
            // True when byte 8, read unsigned, is 9 or more, so 0xFF counts as flagged.
            final boolean flagged = (buffer[8] & 0xFF) >= 9;

            TableEntry entry = new TableEntry();
            entry.setId(id);
            entry.setName(name);
            entry.setIndex(index);
            entry.setSize(size);
            entry.setFlagged(flagged);
            context.getHeader().add(entry);
        }
    }
}
