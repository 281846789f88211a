/*
 * Reads a run of typed records from a BinaryReader into a ProtectionList: read dispatches on each
 * record's type code, and readEntry parses one entry block. A 399 record whose first value is
 * non-zero installs a fresh ObjectList2 as the user list, and each later 400 record appends one
 * ShapeRecordEntry to it, so entries land in the list made by the most recent 399.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.ported.system.ByteConverter2;

class RecordReader5 {
    private ProtectionList protectionList;
    private int type;
    private byte[] data;
    private int length;
    private BinaryReader reader;

    RecordReader5(ProtectionList list) {
        protectionList = list;
    }

    void read(BinaryReader reader) throws Exception {
        this.reader = reader;
        int i = 0;

        // Reads records until the 403 end marker
        while (true) {
            type = reader.readVarInt();
            // A 399 block whose first value is zero ends reading just as 403 does; 401 skips a
            // length-prefixed payload, and any other code consumes only the code itself before the
            // next one is read.
            switch (type) {
                case 399:
                    data = reader.readBlock();
                    if (ByteConverter2.b(data, 0) == 0) {
                        return;
                    }
                    protectionList.userList = new ObjectList2();
                    continue;
                case 400:
                    readEntry();
                    continue;
                case 401:
                    length = reader.readLargeVarInt();
                    reader.skip(length);
                    continue;
                case 403:
                    return;
                default:
                    continue;
            }
        }
    }

    /**
     * The block holds a 4-byte length at offset 0, 16 raw bytes at 4, an 8-byte value at 20 and a
     * length-prefixed name at 28. The entry joins the list before parsing starts, so a parse that
     * throws leaves a partly filled entry in it.
     */
    private void readEntry() throws Exception {
        data = reader.readBlock();
        ShapeRecordEntry entry = new ShapeRecordEntry();
        protectionList.userList.add(entry);
        int i = 0;
        entry.length = ByteConverter2.toInt32(data, i);
        i += 4;
        entry.data = new byte[16];
        System.arraycopy(data, i, entry.data, 0, 16);
        i += 16;
        entry.owner = Node2.I(data, i);
        i += 8;
        entry.name = StringWriter2.readLengthPrefixedString(data, i);
    }
}
