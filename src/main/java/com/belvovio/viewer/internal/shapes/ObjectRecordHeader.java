/*
 * Builds a fixed 8-byte record of type 449 whose last four bytes carry the given id.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

class ObjectRecordHeader extends DataRecord2 {
    ObjectRecordHeader(int id) {
        setTypeFromInt(449);
        setDataLengthFromInt(8);
        this.data = new byte[8];
        this.data[0] = -63;
        this.data[1] = 1;
        this.data[4] = 34;
        this.data[5] = -66;
        this.data[6] = 1;
        // This copy overwrites bytes 4 to 7, including the preset values at 4, 5 and 6.
        System.arraycopy(ByteConverter2.toBytes(id),0, this.data, 4, 4);
    }
}
