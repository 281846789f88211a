/*
 * Keeps directory entries in an index-addressed list and writes them out as consecutive 128-byte
 * records. getOtherEntry turns a 32-bit link value taken from an entry into the linked entry or
 * null. toStream pads the output to whole 512-byte sectors.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sectors;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.core.api.shared.formats.encoding.Encoding;

public class DirectoryTree {
   private final ItemList<DirectoryEntry> entries = new ItemList();

    public final DirectoryEntry getEntry(long index) {
        return entries.get_Item((int) index);
    }

    public final int count() {
        return entries.size();
    }

    public final void add(DirectoryEntry entry) {
        entries.addItem(entry);
    }

    public final DirectoryEntry getOtherEntry(DirectoryEntry entry, long index) {
        // Returns null for the all-ones no-link value, for an index past the list end, or for a
        // link back to the given entry itself.
        return (index & 4294967295L) == 4294967295L || (index & 4294967295L) < 0L || (index & 4294967295L) >= entries.size() || entry == getEntry(index) ? null : getEntry(index);
    }

    public final BufferStream toStream() {
        BufferStream stream = new BufferStream();
        RecordWriter writer = new RecordWriter(stream, Encoding.getDefault());

        for (long i = 0L; (i & 4294967295L) < entries.size(); i++) {
            getEntry(i).writeTo(writer);
        }

        DirectoryEntry emptyEntry = new DirectoryEntry();

        // Each record is 128 bytes, so blank entries are added until the count is a multiple of
        // four: 5 entries (640 bytes) get 3 blanks to reach 1024. An empty tree writes nothing.
        while (stream.getLength() % 512L != 0L) {
            emptyEntry.writeTo(writer);
        }

        return stream;
    }


}
