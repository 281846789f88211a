/*
 * Builds a record of type 28 whose data is a fixed header followed by the text, encoded with the
 * default encoding.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.ByteConverter2;

class TextRecordWriter extends DataRecord2 {
    TextRecordWriter() {
        this.setTypeFromInt(28);
    }

    void writeTextRecord(int value, byte kind, int index, boolean flag, String text) {
        byte[] textBytes = Encoding2.getDefault().getBytes(text);
        // The length is cast to short, so it only fits when the encoded text is at most 32755
        // bytes. It must be set first because the array below is sized from it.
        this.setDataLength((short)(12 + textBytes.length));
        int offset = 0;
        this.data = new byte[this.getDataLength()];
        // Only the first two bytes of the converted value are kept.
        System.arraycopy(ByteConverter2.getBytes(value), 0, this.data, offset, 2);
        offset += 2;
        this.data[offset] = kind;
        // byte 3 is left empty
        offset += 2;
        // Byte 4 holds 2 for a set flag and 0 otherwise; byte 5 is zero.
        if (flag) {
            this.data[offset] = 2;
        } else {
            this.data[offset] = 0;
        }

        ++offset;
        this.data[offset] = 0;
        ++offset;
        System.arraycopy(ByteConverter2.getBytes(index), 0, this.data, offset, 2);
        offset += 2;
        // Bytes 8 and 9 hold text.length(), the character count, which differs from
        // textBytes.length for multi-byte encodings.
        System.arraycopy(ByteConverter2.getBytes(text.length()), 0, this.data, offset, 2);
        offset += 2;
        this.data[offset] = 1;
        ++offset;
        // The text starts at byte 11, and the array's last byte stays zero.
        System.arraycopy(textBytes, 0, this.data, offset, textBytes.length);
    }
}
