/*
 * Parses a name table made of a 32-bit count and entries, each giving a 16-bit id and a name
 * looked up through the reader. Each entry is added to the context header as a TableEntry with
 * only its id and name set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing;

import com.belvovio.viewer.internal.conversion.graphics.imaging.internal.tables.TableEntry;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.color2.PrecisionReader;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class NameTableRecord
        extends Record {
    @Override
    public void read(StreamContext context) {
        Stream2 stream = context.getStream();
        // Moves back onto the byte read as depth, which begins the length field.
        stream.seek(-1, 1);
        PrecisionReader reader = context.getReader();
        // Size covers the stored length plus the 8 bytes of tag and length.
        setSize(reader.readInt32() + 8L);
        // A zero or negative count adds no entries.
        int count = reader.readInt32();
        for (int i = 0; i < count; i++) {
            stream.seek(4, 1);
            reader.readInt32();
            short id = reader.readInt16();
            stream.seek(2, 1);
            String name = reader.lookupName(reader.readInt32());
            stream.seek(1, 1);

            TableEntry entry = new TableEntry();
            entry.setId(id);
            entry.setName(name);
            context.getHeader().add(entry);
        }
    }
}
