/*
 * Encodes a text item as a record tagged 0x21a: a 4-byte flags word, a 2-byte style index, a
 * 4-byte offset, two pad bytes, then the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class ExtTextRecord extends RecordEncoder {
    ExtTextRecord(TextItem item) throws Exception {
        int i = 0;
        tag = 0x21a;

        // Twelve bytes of fixed fields come before the text, and the text is sized at two bytes
        // per character.
        bytes = new byte[16 + item.text.length() * 2];
        // the alignment code occupies bits 2..11 of the flags word
        int flagsWord = (item.flags & ~0xffc) | (TextItem.encodeAlign(item.align) << 2);
        System.arraycopy(ByteConverter2.getBytes(flagsWord), 0, this.bytes, i, 4);
        i += 4;

        System.arraycopy(ByteConverter2.getBytes(item.getStyleIndex()), 0, this.bytes, i, 2);
        i += 2;

        System.arraycopy(ByteConverter2.getBytes(item.offset), 0, this.bytes, i, 4);
        i += 4;

        bytes[i++] = (byte) item.leftPad;
        bytes[i++] = (byte) item.rightPad;
        BinaryRecordCodec.writeString(this.bytes, i, item.text);
    }
}
