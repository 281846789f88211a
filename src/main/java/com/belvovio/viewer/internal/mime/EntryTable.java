/*
 * Reads one fixed-size table block: a 32-byte header, then 4064 bytes of 8-byte slots, turning
 * each non-empty slot into an entry. The first unsigned 32-bit word of a slot picks its kind: high
 * bit clear gives a Uint64Header, high bit set a ChunkHeader. A running reference that starts at
 * the header's tableOffset is handed to each entry.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.bundled.office.mime.platform.conversion.TypeHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.bundled.office.mime.runtime.streams.MemoryStream2;

class EntryTable {
    final TableHeader header;
    ItemList<RawEntry2> entries = new ItemList();
    ItemList<Uint64Header> extraEntries = new ItemList();

    EntryTable(BinaryReader reader) {
        byte[] headerRaw = reader.readBytes(32);
        header = new TableHeader(headerRaw);
        byte[] table = reader.readBytes(4064);

        BinaryReader mem = new BinaryReader(new MemoryStream2(table));
        try {
            long tableRef = header.tableOffset;
            // 4064 bytes give 508 slots; the reference grows by 4 per slot and is masked to wrap
            // at 32 bits.
            while (mem.getStream().getPosition() != mem.getStream().getLength()) {
                byte[] data = mem.readBytes(8);

                long v = ByteConverter2.toUInt32(data, 0);

                // a set high bit marks a chunk header
                if ((TypeHelper.castToLong(v, 10) & 0x80000000L) == 0L) {
                    // Slots whose word is 0 or 0x7fffffff add no entry but still advance the
                    // reference.
                    if (((v & 0xffffffffL) != 0L) && ((v & 0xffffffffL) != 0x7fffffff)) {
                        Uint64Header chunk = new Uint64Header(data, tableRef);
                        entries.addItem(chunk);
                    }
                } else {
                    ChunkHeader chunk = new ChunkHeader(tableRef, data);
                    // Empty chunk headers are dropped, again without holding back the reference.
                    if (!chunk.isEmpty())
                        entries.addItem(chunk);
                }
                tableRef = (tableRef & 0xffffffffL) + 4;
                tableRef &= 0xffffffffL;
            }
        } finally {
            if (mem != null)
                mem.dispose();
        }
    }
}
