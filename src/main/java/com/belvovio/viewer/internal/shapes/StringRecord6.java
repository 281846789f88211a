/*
 * Builds record 2050 for one string entry: two marker bytes, the entry header at offset 2, the
 * character count at 16, the encoded text from 18, and a 2-byte id at the end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.system.ByteConverter2;

class StringRecord6 extends DataRecord2 {
    public static void initCompatFlag() {
        // The flag is on only when no shared instance exists.
        RecordWriter.enabled = SharedState.instance == null;
    }

    StringRecord6() {
        setTypeFromInt(2050);
    }

    void writeString(StringEntry entry) {
        String s = entry.text;
        // The 20 extra bytes cover the 2 marker bytes, the header space up to offset 16, the
        // 2-byte length and the 2-byte id.
        setDataLength((short) (20 + StringRecordCodec.encodedLength(s)));
        this.data = new byte[getDataLength()];
        this.data[0] = 2;
        this.data[1] = 8;
        System.arraycopy(entry.header, 0, this.data, 2, entry.header.length);
        byte[] blen = ByteConverter2.getBytes((short) s.length());
        System.arraycopy(blen, 0, this.data, 16, 2);
        int pos = 18;
        if (s.length() > 0) {
            pos += StringRecordCodec.writeOptionalString(this.data, pos, s);
        } else {
            // Empty text still advances by its encoded length, so the id lands in the last two
            // bytes.
            pos += StringRecordCodec.encodedLength(s);
        }
        byte[] bid = ByteConverter2.getBytes(entry.id);
        System.arraycopy(bid, 0, this.data, pos, 2);
    }
}
