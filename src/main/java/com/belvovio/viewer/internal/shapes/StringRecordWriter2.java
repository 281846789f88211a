package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.common.util.ByteConverter2;

class StringRecordWriter2 extends DataRecord2 {

    StringRecordWriter2() {
        setTypeFromInt(516);
    }

    /**
     * Layout: 16-bit indices at 0, 2 and 4; character count at 6; flag at 8; text from 9. An empty
     * string gives 9 bytes with a zero count and flag. str must not be null.
     */
    void writeStringRecord(int firstIndex, int secondIndex, int thirdIndex, String str) {
        if ("".equals(str)) {
            setDataLength((short) 9);
            this.data = new byte[getDataLength()];

            // Only the first two bytes of each converted int are kept.
            System.arraycopy(ByteConverter2.toBytes(firstIndex), 0, data, 0, 2);
            System.arraycopy(ByteConverter2.toBytes(secondIndex), 0, data, 2, 2);
            System.arraycopy(ByteConverter2.toBytes(thirdIndex), 0, data, 4, 2);
        } else {
            byte[] stringBytes = StringRecordCodec.toCompressedBytes(str);
            // Data length is stored as a short, so header plus text must fit 16 bits.
            setDataLength((short) (9 + stringBytes.length));

            this.data = new byte[getDataLength()];

            System.arraycopy(ByteConverter2.toBytes(firstIndex), 0, data, 0, 2);
            System.arraycopy(ByteConverter2.toBytes(secondIndex), 0, data, 2, 2);
            System.arraycopy(ByteConverter2.toBytes(thirdIndex), 0, data, 4, 2);
            System.arraycopy(ByteConverter2.toBytes(str.length()), 0, data, 6, 2);

            // flag byte: the text was not stored one byte per character
            if (str.length() != stringBytes.length) {
                // For example, "ab" stored in 2 bytes keeps flag 0, while 4 bytes set it to 1.
                this.data[8] = 1;
            }

            System.arraycopy(stringBytes, 0, data, 9, stringBytes.length);
        }
    }
}
