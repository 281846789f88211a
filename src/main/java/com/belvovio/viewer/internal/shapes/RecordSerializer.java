/*
 * Serializes one cell value into the inherited bytes buffer and sets the inherited record tag. The
 * buffer holds the row at offset 0, the column at 4 and a type-specific payload from offset 8,
 * then two flag bytes, and then either a copy of the value's data or a fixed 17-byte block for
 * shared or array values.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.formats.spreadsheet.rendering.graphics.streams.OutputStream2;
import com.belvovio.viewer.internal.util.ByteWriter;

class RecordSerializer extends Record {
    void writeRecord(OutputStream2 output, int row, int column, ArrayValue value) throws Exception {
        int index = 0;

        // Shared and array values get the fixed 17-byte block instead of a copy of value.data.
        boolean useExtended = value.isShared() || value.isArray(false);
        int valueLen = (useExtended) ? 17 : value.data.length;

        // the value type decides the record tag and the payload written after row and column
        switch (value.type) {
            // Types 0 and 4 share tag 0x0008, and types 1 and 6 share 0x0009; each buffer is sized
            // as 10 (row, column and flags) plus the payload plus valueLen.
            case 0:
                this.tag = 0x0008;
                bytes = new byte[10 + 4 + valueLen];
                // The index is taken from what encode returns rather than counted here.
                index = StringEncoder.encode(bytes, 8, "");
                break;
            case 1:
                this.tag = 0x0009;
                bytes = new byte[10 + 8 + valueLen];
                double numD = (double) value.content;
                ByteWriter.writeDouble(bytes, index + 8, numD);
                index += 8 + 8;
                break;
            case 2:
                this.tag = 0x000A;
                bytes = new byte[10 + 1 + valueLen];
                // False leaves the byte at zero, because new Java arrays are zero-filled.
                if ((boolean) value.content)
                    bytes[index + 8] = 1;
                index += 8 + 1;
                break;
            case 3:
                this.tag = 0x000B;
                bytes = new byte[10 + 1 + valueLen];
                bytes[index + 8] = (byte) value.content;
                index += 8 + 1;
                break;
            case 4: {
                this.tag = 0x0008;
                String str = (String) value.content;
                // The string payload gets 4 bytes plus two bytes per char.
                bytes = new byte[10 + 4 + str.length() * 2 + valueLen];
                index = StringEncoder.encode(bytes, 8, str);
                break;
            }
            case 6:
                this.tag = 0x0009;
                bytes = new byte[10 + 8 + valueLen];
                // A packed number is unpacked and written as a double under the same tag as type
                // 1.
                double num = PackedNumber.unpackDouble((int) value.content);
                ByteWriter.writeDouble(bytes, index + 8, num);
                index += 8 + 8;
                break;
        }

        // Row and column go at fixed offsets 0 and 4, which every payload starts after, so the
        // switch never writes over them.
        ByteWriter.writeInt(bytes, 0, row);
        ByteWriter.writeInt(bytes, 0 + 4, column);

        // Example: a number with 3 data bytes gives a 21-byte buffer, with the row at 0-3, the
        // column at 4-7, the double at 8-15, the flags at 16-17 and the data at 18-20.
        if (value.isAlwaysCalc()) bytes[index] = 0x02;
        index += 2;

        if (useExtended) {
            bytes[index] = 0x05;
            // Block layout: 0x05, then 0x01 four bytes later, four bytes from data[5], 0x04, and
            // two bytes from data[9] at block offset 13; the bytes left unwritten stay zero.
            bytes[index + 0 + 4] = 0x01;

            System.arraycopy(value.data, 5, bytes, index + 0 + 4 + 1, 4);
            bytes[index + 4 + 1 + 4] = 0x04;
            System.arraycopy(value.data, 9, bytes, index + 4 + 1 + 4 + 4, 2);
        } else {
            System.arraycopy(value.data, 0, bytes, index, value.data.length);
        }
    }
}
