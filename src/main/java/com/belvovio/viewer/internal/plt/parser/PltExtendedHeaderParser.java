/*
 * Reads an extended header. First it keeps the stream's first 100 bytes as payload. Next it reads
 * a directory of 8-byte entries and seeks to each entry's offset to load that record's bytes into
 * objects under the entry index. Record 0 is then decoded into title, marker, separator and flags,
 * and hasData records whether it begins with the fixed signature in expectedHeader.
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

class PltExtendedHeaderParser extends PltRecordBase {
    @Override
    public void parse(InputStreamReader2 stream) {
        // Keep the first 100 bytes of the stream as payload
        long recordStreamOffset = stream.getBaseStream().getPosition();
        // The position is saved and restored around the rewind, so the directory is read from
        // where the caller left the stream.
        stream.getBaseStream().setPosition(0);
        setPayload( stream.readBytes(100));
        stream.getBaseStream().setPosition(recordStreamOffset);

        // First value is read but not used
        short index = (short) BitConverter2.readInt16(stream.readBytes(2), 0);
        // Read number of directory entries
        short count = (short) BitConverter2.readInt16(stream.readBytes(2), 0);

        // Read number of 2 x 2-byte pairs to skip
        short length = (short) BitConverter2.readInt16(stream.readBytes(2), 0);
        // Each counted item is two 2-byte values, 4 bytes in all, which are read and dropped. A
        // count of zero or below skips nothing.
        for (int i = 0; i < length; i++) {
            stream.readBytes(2);
            stream.readBytes(2);
        }

        // Create extended list
        ItemList<PltObjectEntry> extended = new ItemList<PltObjectEntry>();
        for (int i = 0; i < count; i++) {
            // Parse extended entry
            PltObjectEntry entry = new PltObjectEntry();
            // Byte.SIZE is 8, which matches one entry: the index in bytes 0-1, the length in bytes
            // 2-3 and the offset in bytes 4-7. The two index bytes are passed to readUInt16 in
            // reverse order.
            byte[] buffer = stream.readBytes(Byte.SIZE);
            entry.index = BitConverter2.readUInt16(new byte[] {buffer[1],buffer[0]}, 0);
            entry.length = BitConverter2.readUInt16(buffer, 2);
            entry.offset = BitConverter2.readUInt32(buffer, 4);

            // Confirm valid
            if ((entry.index & 0xFFFF) != 0 || (entry.length & 0xFFFF) != 0 || (entry.offset & 0xFFFFFFFFL) != 0) {
                extended.addItem(entry);
            }
        }

        // Load extended sections
        Iterator iterator = extended.iterator();
        try {
            while (iterator.hasNext()) {
                PltObjectEntry extend = (PltObjectEntry) iterator.next();
                // Each record is read by absolute seek, so the directory order does not have to
                // match the order of records in the stream.
                stream.getBaseStream().setPosition(extend.offset & 0xFFFFFFFFL);
                objects.set_Item((long) (extend.index & 0xFFFF), stream.readBytes(extend.length & 0xFFFF));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        byte[] foo = objects.get_Item(0l);
        int fooIndex = ArrayUtils2.indexOf(ArrayUtils2.toObjectArray(foo), (byte) 0);
        // fooIndex is passed before the increment, so the title covers the bytes before the first
        // zero and fooIndex then points just past that zero. For a 10-byte record with its zero at
        // 5, fooIndex becomes 6 and 4 bytes remain, which selects the first branch below.
        title = Charsets.getInstance().getString(foo, 0, fooIndex++);

        hasData = isValidHeader(foo);

        if (foo.length - fooIndex == 4) {
            marker = foo[fooIndex];
            // Skip zero padding before the marker
            while (marker == 0) {
                marker = foo[++fooIndex];
            }
            separator = foo[++fooIndex];
            flags = foo[++fooIndex] & 0xff;
        } else {
            // In this layout one byte between marker and flags is skipped, and flags come before
            // separator.
            marker = foo[fooIndex++];
            fooIndex++;
            flags = foo[fooIndex++] & 0xff;
            separator = foo[fooIndex++];
        }
    }

    private byte[] expectedHeader = {-71, -92, -77, -52, -70, -70, -41, -42, -41, -42, -73, -5, -68, -81, 32, 49, 57,
            57, 56, 46, 49, 46, 32, 70, 65, 87, 47, 65, 117, 116, 111, 100, 101, 115, 107, 32, 67, 84, 67, 32, 67, 66,
            88, 40, 48, 50, 57, 51, 41};

    private boolean isValidHeader(byte[] buffer) {
        int bufferLength = 49;
        byte[] trimedBuffer;
        // A record shorter than the 49 signature bytes is rejected at once.
        if (buffer.length < bufferLength) return false;
        trimedBuffer = new byte[bufferLength];
        System.arraycopy(buffer, 0, trimedBuffer, 0, bufferLength);
        for (int i = 0; i < bufferLength; i++) {
            if ((trimedBuffer[i] & 0xFF) != (expectedHeader[i] & 0xFF)) return false;
        }
        return true;
    }
}
