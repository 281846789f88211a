package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * A type-4 record whose body is one string with a 32-bit length, decoded with the constructor's
 * code page and exposed through getText and setText.
 */
public class ShortStringRecord extends TypedRecord {


    private String text;
    /**
     * Holds the length from the last read; writeBody ignores it and derives the prefix from text.
     */
    private long length;

    @Override
    public int typeCode() {
        return 4;
    }
    private final int codePage;

    public ShortStringRecord(int codePage)
    {
        this.codePage=codePage;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.length = reader.readUInt32();
        // A length above Integer.MAX_VALUE is rejected before the int cast.
        if ((this.length & 0xFFFFFFFFL) > Integer.MAX_VALUE)
            throw new RecordFormatException();
        this.text = StringDecoder.decodeWithCodePage(reader.readBytes((int)length), codePage);
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        // Text set through setText is written in the code page fixed at construction.
        StringCodec.writeLengthPrefixed(writer, text, codePage);
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
