/*
 * Builds a 4-byte data record of type 251 whose first byte is the group record's value and whose
 * bytes 2 and 3 take a record type.
 */
package com.belvovio.viewer.internal.shapes;

class StyleRecord2 extends DataRecord2 {
    private GroupRecord source = null;

    StyleRecord2(GroupRecord groupRecord) {
        // source must be set before initBuffer runs, because initBuffer reads its value.
        source = groupRecord;

        setTypeFromInt(251);
        initBuffer();
    }

    void initBuffer() {
        setDataLength((short) 4);
        data = new byte[getDataLength()];

        data[0] = source.value;
    }

    void writeRecordType(short recordType) {
        byte[] dst = com.belvovio.viewer.internal.system.ByteConverter2.getBytes(recordType);
        System.arraycopy(dst, 0, data, 2, 2);
    }
}
