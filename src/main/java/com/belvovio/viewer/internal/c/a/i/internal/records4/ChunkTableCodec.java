/*
 * Parses a table record: a count and a version, three fixed-point pairs read through ShapeCodec,
 * then a raw tail of bytes; only reading is provided.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.EntryTableRecord;
import com.belvovio.viewer.internal.core.shared.imaging.fileformats.metafile.emf.records6.FixedPair;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class ChunkTableCodec {
    private ChunkTableCodec() {
    }

    /**
     * The fixed part is 32 bytes: two 32-bit ints plus three 8-byte pairs. With count 100 and the
     * table starting at stream position 0, the tail is 100 - 32 = 68 bytes.
     */
    public static EntryTableRecord readChunkTable(BinaryReader reader) {
        EntryTableRecord table = new EntryTableRecord();
        table.setCount(reader.readInt32());
        table.setVersion(reader.readInt32());
        FixedPair[] entries = new FixedPair[3];
        entries[0] = ShapeCodec.readShape(reader);
        entries[1] = ShapeCodec.readShape(reader);
        entries[2] = ShapeCodec.readShape(reader);
        table.setEntries(entries);
        // The bytes left up to the position given by the count are kept raw.
        table.setData(reader.readBytes((int) (table.getCount() - reader.getBaseStream().getPosition())));
        return table;
    }
}
