/*
 * List of unsigned 32-bit numbers, kept as Long, that is read from and written to a stream as
 * consecutive 4-byte values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.io.MemoryStream2;
import com.belvovio.viewer.internal.mime.runtime.io.SeekableStream;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

class UInt32List extends ItemList<Long> {
    UInt32List() {
    }

    UInt32List(SeekableStream stream) {
        stream.setPosition(0L);
        // Reads from the start of the stream, one entry per whole 4 bytes: a 10-byte stream gives
        // 2 entries, and its last 2 bytes are not read.
        readEntries(stream, (int) stream.getLength() / 4);
    }

    final void readEntries(SeekableStream stream, int n) {
        BinaryReader reader = new BinaryReader(stream, Encoding2.getUnicodeEncoding());
        for (int i = 0; i < n; i++) {
            addItem(reader.readUInt32());
        }
    }

    final MemoryStream2 toStream() {
        MemoryStream2 chunk = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(chunk, Encoding2.getUnicodeEncoding());

        // Each entry is masked to its low 32 bits before writing, so the stream holds exactly 4
        // bytes per entry.
        for (long i = 0; ((i) & 0xFFFFFFFFL) < size(); i++) {
            writer.writeUInt32((getEntry(i)) & 0xFFFFFFFFL);
        }

        return chunk;
    }

    final long getEntry(long index) {
        // The index is reduced to its low 32 bits and then cast to int for the underlying list.
        return super.get_Item((int) ((index) & 0xffffffffL));
    }
}
