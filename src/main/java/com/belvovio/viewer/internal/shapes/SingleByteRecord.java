/*
 * Record of type 0x101C whose two-byte payload is the given byte followed by zero.
 */
package com.belvovio.viewer.internal.shapes;

class SingleByteRecord extends DataRecord2 {
    SingleByteRecord (byte value) {
        setTypeFromInt(0x101C);
        setDataLengthFromInt(2);
        data = new byte[2];
        data[0] = value;
    }
}
