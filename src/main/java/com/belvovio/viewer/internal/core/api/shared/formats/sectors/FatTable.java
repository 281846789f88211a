/*
 * Holds a list of 32-bit sector values that can be loaded from a stream, appended to, and written
 * back as consecutive 32-bit values in the same order. getSector hands out each value masked to
 * its unsigned 32-bit range. FatWriter extends the class to load and save the table inside a
 * structured storage file.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sectors;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.core.api.shared.formats.encoding.Encoding;

public class FatTable {
    private final ItemList<Long> sectors;

    public FatTable() {
        this.sectors = new ItemList<>();
    }

    public FatTable(AsyncStream stream) {
        this();
        stream.setPosition(0L);
        // Reads the whole stream from its start, one entry per four bytes: 1024 bytes yield 256
        // entries, and 1 to 3 trailing bytes are ignored.
        this.readSectors(stream, (int) stream.getLength() / 4);
    }

    /**
     * Appends to any entries already present, starting at the stream's current position.
     */
    public final void readSectors(AsyncStream stream, int count) {
        BinaryReader reader = new BinaryReader(stream, Encoding.getDefault());

        for (int i = 0; i < count; i++) {
            sectors.addItem(reader.readUInt32());
        }
    }

    public final BufferStream toStream() {
        BufferStream stream = new BufferStream();
        RecordWriter writer = new RecordWriter(stream, Encoding.getDefault());

        for (long i = 0L; (i & 4294967295L) < (long) sectors.size(); i++) {
            writer.writeUInt32(getSector(i) & 4294967295L);
        }

        return stream;
    }

    public final void addSector(long sectorIndex) {
        sectors.addItem(sectorIndex);
    }

    public final long getSector(long index) {
        return sectors.get_Item((int) index) & 4294967295L;
    }

    public final int count() {
        return sectors.size();
    }
}
