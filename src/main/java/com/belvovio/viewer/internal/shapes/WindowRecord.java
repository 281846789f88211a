/*
 * Builds an 8-byte data record of type 517 and fills it field by field.
 */
package com.belvovio.viewer.internal.shapes;

class WindowRecord extends DataRecord2 {
    WindowRecord() {
        setTypeFromInt(517);
        setDataLengthFromInt(8);
        data = new byte[8];
    }

    void writeFields(int x, byte height, int width, byte idxWindow0, boolean selected) {
        System.arraycopy(com.belvovio.viewer.internal.system.ByteConverter2.getBytes(x), 0, data, 0, 2);

        data[2] = height;

        System.arraycopy(com.belvovio.viewer.internal.system.ByteConverter2.getBytes(width), 0, data, 4, 2);

        data[6] = idxWindow0;

        // Only true writes byte 7; false leaves its current value, which is 0 on a fresh record.
        // Byte 3 is never written.
        if (selected) {
            data[7] = (byte) 1;
        }
    }
}
