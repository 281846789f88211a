/*
 * Record of type 0x6 that holds two strings in the same code page. The layout is a name with a
 * length prefix, a 16-bit marker that must be 61, then a text with a length prefix. Writing emits
 * the same layout from the current name and text, which the setters may replace.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class NameTextRecord extends TypedRecord {
    private final int codePage;
    private long nameLength;
    private String name;
    private long valueLength;
    private String text;

    public NameTextRecord(int codePage) {
        this.codePage = codePage;
    }

    @Override
    public int typeCode() {
        return 0x6;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        nameLength = reader.readUInt32();
        name = StringDecoder.decodeWithCodePage(reader.readBytes(checkedLength(reader, nameLength)), codePage);
        // Any marker other than 61 throws RecordFormatException before the second length is read.
        long reserved = (long) ((int) reader.readUInt16() & 0xFFFF);
        if (reserved != 61)
            throw new RecordFormatException();

        valueLength = reader.readUInt32();
        text = StringDecoder.decodeWithCodePage(reader.readBytes(checkedLength(reader, valueLength)), codePage);
    }

    /**
     * Rejects an unsigned length larger than the remaining bytes, so a count such as 0xFFFFFFFF
     * fails before readBytes is called.
     */
    private static int checkedLength(BinaryReader reader, long length) {
        long value = length & 0xFFFFFFFFL;
        if (value > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
            throw new RecordFormatException();
        return (int) value;
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        // nameLength and valueLength are not passed here; only the strings and codePage go to the
        // writer.
        StringCodec.writeLengthPrefixed(writer, name, codePage);

        writer.writeUInt16(61);

        StringCodec.writeLengthPrefixed(writer, text, codePage);
    }

    public final void setName(String value) {
        name = value;
    }

    public final void setText(String value) {
        text = value;
    }
}
