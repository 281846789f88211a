/*
 * Record of fixed type 515 and data length 14 that holds two rows, a column and a double.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.ByteConverter2;

class NumberRecord2 extends DataRecord2 {
    NumberRecord2() {
        this.setTypeFromInt(515);
        this.setDataLengthFromInt(14);
    }

    /**
     * Fills the body with the first two bytes of each converted int at offsets 0, 2 and 4, then
     * the eight-byte number at 6.
     */
    void writeFields(int startRow, int endRow, int column, double number) {
        this.data = new byte[14];
        System.arraycopy(ByteConverter2.toBytes(startRow), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(endRow), 0, this.data, 2, 2);
        System.arraycopy(ByteConverter2.toBytes(column), 0, this.data, 4, 2);
        System.arraycopy(ByteConverter2.toBytes(number), 0, this.data, 6, 8);
    }
}
