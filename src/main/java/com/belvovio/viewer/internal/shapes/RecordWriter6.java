/*
 * Builds a fixed 20-byte data record of type 2172 and fills in an index and a value at fixed
 * offsets.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

class RecordWriter6 extends DataRecord2 {
    RecordWriter6() {
        this.setTypeFromInt(2172);
        this.setDataLengthFromInt(20);
        this.data = new byte[this.getDataLength()];
    }

    void writeRecord(int index, long value) {
        // Bytes 0 and 1 are fixed, the first two bytes of index go to 14 and the first four bytes
        // of value go to 16. Bytes 2 to 13 stay zero.
        this.data[0] = 124;
        this.data[1] = 8;
        System.arraycopy(ByteConverter2.toBytes(index), 0, this.data, 14, 2);
        System.arraycopy(ByteConverter2.toBytes(value), 0, this.data, 16, 4);
    }
}
