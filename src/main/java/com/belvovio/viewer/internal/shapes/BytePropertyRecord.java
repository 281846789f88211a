/*
 * Builds a two-byte record of type 4129: the first byte holds the value, and the second stays
 * zero.
 */
package com.belvovio.viewer.internal.shapes;

class BytePropertyRecord extends DataRecord2 {
    BytePropertyRecord(byte value) {
        this.setTypeFromInt(4129);
        this.setDataLengthFromInt(2);
        this.data = new byte[2];
        this.data[0] = value;
    }
}
