/*
 * Creates a record of type 4125 with 18 data bytes, whose first byte holds the given value.
 */
package com.belvovio.viewer.internal.shapes;

class ByteRecord extends DataRecord2 {
    ByteRecord(byte value) {
        this.setTypeFromInt(4125);
        this.setDataLengthFromInt(18);
        this.data = new byte[18];
        this.data[0] = value;
    }
}
