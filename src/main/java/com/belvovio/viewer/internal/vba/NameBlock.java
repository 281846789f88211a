package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.text.TextEncoding;

/**
 * Typed record 0x1C carrying two length-prefixed strings around a 0x48 marker: a name in the given
 * code page and text in TextEncoding. Each length is checked against the bytes left in the stream
 * before its string is read.
 */
class NameBlock extends TypedRecord
{
    private final int codePage;
    private long nameLength;
    private String name;
    private long valueLength;
    private String text;

    public NameBlock(int codePage)
    {
        this.codePage = codePage;
    }

    @Override
    public int typeCode()
    {
        return 0x1C;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        nameLength = reader.readUInt32();
        checkLength(reader, nameLength);
        name = RecordReaders.readString(reader, (int)nameLength, codePage);
        // The 16-bit value between the strings must be 0x48, or RecordFormatException is thrown;
        // writeBody emits the same marker.
        if ((reader.readUInt16() & 0xFFFF) != 0x48) { throw new RecordFormatException(); }

        valueLength = reader.readUInt32();
        checkLength(reader, valueLength);
        text = RecordReaders.readStringWithEncoding(reader, (int)valueLength, TextEncoding.getInstance());
    }

    private static void checkLength(BinaryReader reader, long count)
    {
        // Example: in a 100-byte stream at position 90, 10 bytes remain, so a count of 10 passes
        // and 11 throws.
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (count < 0 || count > remaining) { throw new RecordFormatException(); }
    }

    @Override
    protected void writeBody(RecordWriter writer)
    {
        StringCodec.writeLengthPrefixed(writer, name, codePage);
        writer.writeUInt16(0x48);
        StringCodec.writeLengthPrefixed(writer, text, TextEncoding.getInstance());
    }
}
