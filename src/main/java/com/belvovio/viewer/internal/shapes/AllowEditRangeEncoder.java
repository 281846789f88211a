/*
 * Serializes an AllowEditRange under tag 0x2A8 into one buffer, sized up front. It then writes the
 * key kind, the cell range list, the name and the key entry, in that order, so the size sum and
 * the write offsets must change together.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.ByteConverter2;

class AllowEditRangeEncoder extends RecordEncoder {

    AllowEditRangeEncoder(AllowEditRange record) throws Exception {
        super();
        tag = 0x2A8;
        int pl = 0;
        KeyInfo key = record.getKeyInfo();

        pl += 8;
        pl += record.entries.size() * 16;
        pl += EntryRecord.getByteCount(key);
        // name: length prefix plus two bytes per char
        pl += 4 + record.getName().length() * 2;
        int index = 0;
        pl += 4;
        bytes = new byte[pl];
        System.arraycopy(ByteConverter2.getBytes(key.kind), 0, bytes, index, 4);
        index += 4;
        BinaryRecordCodec.writeCellRangeList(record.entries, bytes, index);
        // Steps past the range list just written: a 4-byte prefix plus 16 bytes per entry, the
        // same amount added to the size above.
        index += 4 + record.entries.size() * 16;
        int keyOffset = BinaryRecordCodec.writeString(bytes, index, record.getName());
        keyOffset += 4;
        EntryRecord.write(key, bytes, keyOffset);
    }
}
