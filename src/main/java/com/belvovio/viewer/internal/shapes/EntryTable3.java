/*
 * Keeps records in insertion order, looks them up by a long index truncated to 32 bits, and
 * serializes them one after another into a new byte stream padded to whole 512-byte blocks.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.system.lang.collections.ListUtils;
import com.belvovio.viewer.internal.cells.engine.shapes.system.lang.io.BinaryWriter;
import com.belvovio.viewer.internal.cells.engine.shapes.system.lang.io.ByteStream;

import java.util.ArrayList;

/**
 * Collection of records written one after another into a stream.
 */
class EntryTable3 {
    private final ArrayList entries = new ArrayList();

    StreamRecord entryAt(long index) {
        return (StreamRecord) entries.get((int) (index & 0xffffffffL));
    }

    int size() {
        return entries.size();
    }

    void add(StreamRecord record) {
        ListUtils.add(entries, record);
    }

    StreamRecord entryAtOther(StreamRecord entry, long index) {
        // Returns null for the index 0xFFFFFFFF and for indexes past the list. It also returns
        // null when the stored record is the very object passed in, compared by reference.
        if ((index == 0xFFFFFFFFL) || ((index & 0xffffffffL) < 0) || ((index & 0xffffffffL) >= entries.size())) {
            return null;
        } else if (entry == this.entryAt(index)) {
            return null;
        }

        return this.entryAt(index);
    }

    ByteStream serialize() throws java.lang.Exception {
        ByteStream stream = new ByteStream();
        // Every record is written through one writer built with a Unicode encoding, so all records
        // share that encoding.
        BinaryWriter writer = new BinaryWriter(stream, Encoding2.forUnicode());

        for (long i = 0; i < entries.size(); i++) {
            entryAt(i).writeTo(writer);
        }

        // pads the stream with empty records until its length is a multiple of 512
        StreamRecord entry = new StreamRecord();
        while (stream.length() % 512 != 0) {
            entry.writeTo(writer);
        }

        return stream;
    }
}
