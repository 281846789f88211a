package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.IndexedValue;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

/**
 * Reader and writer for an indexed value.
 */
public final class IndexIo {
    /**
     * Reads an indexed value from the input stream.
     *
     * @param r The {@link BinaryReader} reading the index data.
     * @return An indexed record read from the stream.
     */
    public static IndexedValue readIndex(BinaryReader r) {
        IndexedValue indexed = new IndexedValue();
        // Reads the value before the index, 8 bytes in all; writeIndex must keep this same order.
        indexed.setValue(r.readInt32());
        indexed.setIndex(r.readInt32());
        return indexed;
    }

    /**
     * Writes an indexed value to the specified {@link BinaryWriter}.
     *
     * @param writer The {@link BinaryWriter} receiving the index data.
     * @param value  The indexed value to write.
     */
    public static void writeIndex(BinaryWriter writer, IndexedValue value) {
        // Writes in the same order readIndex reads: value first, then index.
        writer.writeInt32(value.getValue());
        writer.writeInt32(value.getIndex());
    }

    private IndexIo() {
    }
}
