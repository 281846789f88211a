/*
 * Reads a plain header. After skipping 4 bytes it reads a directory of (index, size) pairs, then
 * reads each record's bytes in directory order straight from the stream into objects. Record 0
 * holds a zero-terminated title followed by a marker byte, a separator byte and a flags byte.
 */
package com.belvovio.viewer.internal.plt.parser;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class PltHeaderParser extends PltRecordBase {
    @Override
    public void parse(InputStreamReader2 stream) {
        // Skip the first two 2-byte values
        stream.readBytes(2);
        stream.readBytes(2);

        // Read directory size
        short size = (short) BitConverter2.readInt16(stream.readBytes(2), 0);

        // Create the list of streams
        ItemList<PltStreamEntry> section = new ItemList<>();
        // The count is a signed short, so a negative count reads no entries.
        for (int i = 0; i < size; i++) {
            // Parse directory section entry
            PltStreamEntry entry = new PltStreamEntry();
            entry.index = BitConverter2.readUInt16(stream.readBytes(2), 0);
            entry.size = BitConverter2.readUInt16(stream.readBytes(2), 0);
            section.addItem(entry);
        }

        // Load stream entries
        Iterator iterator = section.iterator();
        try {
            while (iterator.hasNext()) {
                PltStreamEntry entry = (PltStreamEntry) iterator.next();
                // No seek is done here: each record starts where the previous one ended, so the
                // sizes in the directory must match the bytes that follow it.
                objects.set_Item((long) (entry.index & 0xffff), stream.readBytes(entry.size & 0xffff));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        byte[] header = objects.get_Item(0L);
        int offset = ArrayUtils2.indexOf(ArrayUtils2.toObjectArray(header), (byte) 0);
        title = Charsets.getInstance().getString(header, 0, offset);
        // Step over the terminating zero
        offset++;
        marker = header[offset++];
        separator = header[offset++];
        // Masking with 0xFF turns the signed byte into 0..255, so a stored -1 gives flags 255.
        flags = header[offset++] & 0xFF;
    }
}
