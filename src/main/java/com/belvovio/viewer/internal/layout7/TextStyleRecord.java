/*
 * Reads and writes one fixed-layout style record: a byte, short, byte, short and int, then a font
 * name stored as a one-byte length followed by its encoded bytes. read builds a record and
 * registers it under key 31220; write emits fields in the same order readFields consumes them, so
 * the two must change together.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class TextStyleRecord {
    private byte styleId;
    private short flags;
    private byte alignment;
    private short spacing;
    private int offset;
    private String fontName;

    static void read(BinaryReader reader, ObjectRegistry registry) throws Exception {
        TextStyleRecord record = new TextStyleRecord();
        record.readFields(reader);
        registry.register(31220, record);
    }

    final void write(BinaryOutput output) throws Exception {
        output.writeByte(styleId);
        output.writeShort(flags);
        output.writeByte(alignment);
        output.writeShort(spacing);
        output.writeInt(offset);
        // Name bytes are produced by the same CharsetInfo instance that readFields decodes with.
        byte[] encoded = CharsetInfo.instance().encode(fontName);
        output.writeByte((byte) encoded.length);
        output.writeBytes(encoded);
    }

    private void readFields(BinaryReader reader) throws Exception {
        styleId = reader.readByte();
        flags = reader.readShort();
        alignment = reader.readByte();
        spacing = reader.readShort();
        offset = reader.readInt();
        // Masking makes the length unsigned, 0 to 255, so a stored byte 0xC8 reads back as 200
        // rather than -56.
        int nameLength = reader.readByte() & 0xFF;
        byte[] nameBytes = reader.readBytes(nameLength);
        fontName = CharsetInfo.instance().decode(nameBytes);
    }
}
