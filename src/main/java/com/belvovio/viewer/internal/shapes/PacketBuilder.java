/*
 * Serializes a TextRun into a tag-494 record. The id goes at byte 0 and strings start at byte 16.
 * The buffer is sized as 32 bytes plus two bytes per character of each string present.
 */
package com.belvovio.viewer.internal.shapes;

class PacketBuilder extends Record {
    PacketBuilder() {
        tag = 494;
    }

    void serialize(TextRun textRun) throws Exception {
        int capacity = 32;
        if (textRun.label != null) {
            capacity += textRun.label.length() * 2;
        }

        String nw = textRun.style.getValue();
        if (nw != null) {
            capacity += nw.length() * 2;
        }

        if (textRun.style.getName() != null) {
            capacity += textRun.style.getName().length() * 2;
        }

        // The address is only counted and written when order is 2.
        if (textRun.order == 2)
        {
            capacity += textRun.style.getAddress().length() * 2;
        }

        // For example, label "ab", name "x", null value and order not 2 give 32 + 4 + 2 = 38
        // bytes.
        bytes = new byte[capacity];
        BinaryRecordCodec.writeInt32(textRun.style.getId(), bytes, 0);

        // Строковые данные пишутся начиная с позиции 16
        int offset = 16;
        offset = BinaryRecordCodec.writeNullableString(bytes, offset, textRun.label);

        if (textRun.order == 2) {
            offset = BinaryRecordCodec.writeString(bytes, offset, textRun.style.getAddress());
        } else {
            // Without an address, 4 bytes are skipped before the name is written.
            offset += 4;
        }

        offset = BinaryRecordCodec.writeString(bytes, offset, textRun.style.getName());
        BinaryRecordCodec.writeString(bytes, offset, nw);
    }
}
