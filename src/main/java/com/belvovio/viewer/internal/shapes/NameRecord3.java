/*
 * Builds a type-2048 record that holds a cell range and an encoded name.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;

class NameRecord3 extends DataRecord2 {
    NameRecord3() {
        setTypeFromInt(2048);
    }

    /**
     * Data is the encoded name plus 12 bytes: a flag at byte 1, columns at 2–5, the low byte of
     * each row at 6 and 8, the name from 10, and two trailing zero bytes.
     */
    void writeName(CellArea range, String name) throws Exception {
        Encoding2 enc = Encoding2.forUnicode();
        byte[] text = enc.encode4(name);
        setDataLength((short) (text.length + 12));
        data = new byte[getDataLength()];

        data[1] = (byte) 0b00001000;
        System.arraycopy(ByteConverter2.toBytes(range.startColumn), 0, data, 2, 2);
        System.arraycopy(ByteConverter2.toBytes(range.endColumn), 0, data, 4, 2);
        data[6] = (byte) range.startRow;
        data[8] = (byte) range.endRow;

        System.arraycopy(text, 0, data, 10, text.length);
    }
}
