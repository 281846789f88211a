/*
 * Record holding an index and a name: the name is decoded as text up to its first NUL character
 * and written back into a fixed 128-byte field after the index.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.encoding.TextEncoding;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class NamedRecord extends IndexedRecord {

    String rawName = null;
    String name = null;

    public NamedRecord(RecordSet recordSet) {
        super(recordSet);
        getHeader().setRecordType(4117);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        super.setIndex(reader.readInt32());

        // Every byte after the 4-byte index, as counted by the header length, is decoded.
        char[] rawBytes = (new TextEncoding()).decode(reader.readBytes(getHeader().getLength() - 4));

        int i = 0;
        for (; i < rawBytes.length; i++) {
            if (rawBytes[i] == '\0') {
                break;
            }
        }

        rawName = StringUtil.fromChars(rawBytes, 0, i);
        // name drops every single quote while rawName keeps them; writeBody uses rawName, so the
        // quotes survive a round trip.
        name = StringUtil.replace(rawName, "'", "");
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(getIndex());
        byte[] rawBytes = (new TextEncoding()).encode(rawName);
        // Encoded names longer than 128 bytes are cut at 128 and shorter ones are padded with
        // zeros, e.g. a 5-byte name gets 123 zero bytes, keeping the body at 132 bytes.
        int limit = rawBytes.length < 128 ? rawBytes.length : 128;

        int i;
        for (i = 0; i < limit; i++) {
            writer.writeByte(rawBytes[i]);
        }
        for (i = limit; i < 128; i++) {
            writer.writeByte((byte) 0);
        }
    }

    @Override
    public int getDataSize() {
        return 4 + 128;
    }

    public final String getName() {
        return name;
    }
}
