/*
 * Encodes a DataValidation as a tag-267 byte record: a type byte, a zero byte, a 2-byte operator
 * code, a 4-byte value-flags word, the name string, then a payload that depends on the validation
 * type. The constructor first sizes the buffer with the same case split it later uses to write, so
 * the two passes must stay in step.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.lang.ByteConverter2;

class ShapePropertyRecord extends RecordEncoder {

    // region CONSTRUCTOR
    ShapePropertyRecord(DataValidation v) throws Exception {
        this.tag = 267;
        String s = null;
        byte[] abyte = null;
        byte byte1 = 0;
        int valueFlags = 0;
        // The header takes 12 bytes and the name two bytes per character; with a 3-character name
        // and a 5-character prompt the size is 12 + 6 + 4 + 10 = 32.
        int k = 12 + v.name.length() * 2;

        if (v.getType() == 1) {
            byte1 = 0;
            s = v.getPrompt();
            if (s != null) {
                valueFlags = 1;
                k += 4 + s.length() * 2;
            }
        } else if (v.type == 0) {
            byte1 = 2;
            abyte = (byte[]) ((byte[]) v.value);
            k += abyte.length;
        } else {
            byte1 = 1;
            if (v.getValue() instanceof Boolean) {
                valueFlags = 4;
                ++k;
            } else if (v.getValue() instanceof Double) {
                valueFlags = 1;
                k += 8;
            } else if (v.getValue() instanceof Integer) {
                valueFlags = 2048;
                k += 8;
            } else if (v.getValue() instanceof String) {
                valueFlags = 2;
                k += 4 + ((String) v.getValue()).length() * 2;
            }
        }

        this.bytes = new byte[k];
        int l = 0;
        // The 8 bit on the type byte marks a validation that allows blanks.
        if (v.allowBlank) {
            byte1 |= 8;
        }

        this.bytes[l++] = byte1;
        // Byte 1 is left at zero.
        l++;
        System.arraycopy(ByteConverter2.getBytes(TypeCodes.toCode(v.operator)), 0, this.bytes, l, 2);
        l += 2;
        System.arraycopy(ByteConverter2.getBytes(valueFlags), 0, this.bytes, l, 4);
        l += 4;
        // writeString returns the offset just past the name, where the payload begins.
        l = BinaryRecordCodec.writeString(this.bytes, l, v.name);
        if (v.getType() == 1) {
            if (s != null) {
                BinaryRecordCodec.writeString(this.bytes, l, s);
            }
        } else if (v.type == 0) {
            System.arraycopy(abyte, 0, this.bytes, l, abyte.length);
        } else if (v.getValue() instanceof Boolean) {
            this.bytes[l] = (byte) (((Boolean) v.getValue()).booleanValue() ? 0 : 1);
        } else if (v.getValue() instanceof Double) {
            System.arraycopy(ByteConverter2.getBytes(((Double) v.getValue()).doubleValue()), 0, this.bytes, l, 8);
        } else if (v.getValue() instanceof Integer) {
            System.arraycopy(ByteConverter2.getBytes(((Integer) v.getValue()).intValue()), 0, this.bytes, l, 8);
        } else if (v.getValue() instanceof String) {
            BinaryRecordCodec.writeString(this.bytes, l, (String) v.getValue());
        }
    }
    // endregion
}
