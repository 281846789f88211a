/*
 * Creates a type-2135 record whose fill writes a fixed 16-byte payload, varying only byte 4
 * (nodefsize) and byte 14 (3 if vertical, else 1).
 */
package com.belvovio.viewer.internal.shapes;

class FixedRecord extends DataRecord2 {
    FixedRecord() {
        setTypeFromInt(2135);
    }

    void fill(boolean vertical, int nodefsize) {
        setDataLengthFromInt(16);
        data = new byte[16];
        data[0] = 87;
        data[1] = 8;
        data[4] = (byte)nodefsize;
        data[12] = 89;
        data[13] = 64;
        if (vertical) {
            data[14] = 3;
        } else {
            data[14] = 1;
        }
    }
}
