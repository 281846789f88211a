/*
 * Builds a record of type 2131 with a 12-byte payload: two fixed leading bytes, then four bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.support.runtime.ByteConverter2;

class GeometryRecord extends DataRecord2 {
    GeometryRecord() {
        setTypeFromInt(2131);
    }

    /**
     * Each bound takes only the first two bytes from toBytes, at offsets 4, 6, 8 and 10, so values
     * must fit in that width. Bytes 2 and 3 stay zero.
     */
    void setBounds(int minx, int miny, int maxx, int maxy) {
        setDataLengthFromInt(12);
        data = new byte[getDataLength()];
        this.data[0] = (byte) 83;
        this.data[1] = 8;
        System.arraycopy(ByteConverter2.toBytes(minx), 0, data, 4, 2);
        System.arraycopy(ByteConverter2.toBytes(miny), 0, data, 6, 2);
        System.arraycopy(ByteConverter2.toBytes(maxx), 0, data, 8, 2);
        System.arraycopy(ByteConverter2.toBytes(maxy), 0, data, 10, 2);
    }
}
