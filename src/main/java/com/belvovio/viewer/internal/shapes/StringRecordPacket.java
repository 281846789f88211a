/*
 * Packs a flags byte at offset 4, followed by the nullable text, into a record tagged 0x83D that
 * is sized nine bytes plus two per character.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecordPacket extends Record {

    StringRecordPacket(StyledTextHolder source) throws Exception {
        this.tag = 0x83D;
        this.bytes = new byte[9 + (source.text == null ? 0 : (source.text.length() * 2))];

        int ib = 4;

        bytes[ib++] = source.flags;
        BinaryRecordCodec.writeNullableString(bytes, ib, source.text);
    }
}
