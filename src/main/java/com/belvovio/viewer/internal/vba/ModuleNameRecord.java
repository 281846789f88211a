/*
 * Reads and writes a record of type 0x16 that holds a module name decoded with the given code
 * page, plus a second string. After the name, the next 16-bit value is peeked. If it is 62, it is
 * consumed and an Encoding2 string with a length prefix follows. Any other value leaves the stream
 * in place, and the second string is rebuilt from the name. Writing always emits the name, the 62
 * marker and the second string.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.encoding6.Encoding2;
import com.belvovio.viewer.internal.encoding6.Encoding3;

/**
 * Contains module name string and a second string value.
 */
public class ModuleNameRecord extends TypedRecord {
    private final int codePage;
    private long nameLength;
    private String name;
    private long valueLength;
    private String text;

    ModuleNameRecord(int codePage) {
        this.codePage = codePage;
    }

    @Override
    public int typeCode() {
        return 0x16;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        nameLength = reader.readUInt32();
        name = StringDecoder.decodeWithCodePage(reader.readBytes(checkedLength(reader, nameLength)), codePage);
        // The value is peeked rather than read, so when it is not 62 those two bytes stay unread
        // for whatever is read next.
        long reserved = (long) ((int) RecordReaders.peekUnsignedShort(reader) & 0xFFFF);
        if (reserved == 62) {
            reader.readUInt16(); // skip signature

            valueLength = reader.readUInt32();
            text = RecordReaders.readStringWithEncoding(reader, checkedLength(reader, valueLength), Encoding2.getInstance());
        } else {
            // no second string stored: derive it from the name
            byte[] bytes = Encoding3.getInstance().encode(name);
            valueLength = (long) bytes.length;
            text = Encoding3.getInstance().decode(bytes);
        }
    }

    /**
     * Throws RecordFormatException when the unsigned length exceeds the bytes left; for example, a
     * length of 10 with 6 bytes remaining fails.
     */
    private static int checkedLength(BinaryReader reader, long length) {
        long value = length & 0xFFFFFFFFL;
        if (value > reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())
            throw new RecordFormatException();
        return (int) value;
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        StringCodec.writeLengthPrefixed(writer, name, codePage);
        // The 62 marker is written unconditionally, so a record read without it gains one when
        // written back.
        writer.writeUInt16(62);
        StringCodec.writeLengthPrefixed(writer, text, Encoding2.getInstance());
    }

    public final String getName() {
        return name;
    }
}
