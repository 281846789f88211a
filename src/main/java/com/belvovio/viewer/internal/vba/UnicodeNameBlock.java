package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;

/**
 * Typed record 0x47 holding one length-prefixed string in Encoding3.getInstance(), read after
 * checking its length and written back with a fresh length prefix.
 */
class UnicodeNameBlock extends TypedRecord
{
    private final int codePage;
    private long length;
    private String name;

    public UnicodeNameBlock(int codePage)
    {
        this.codePage = codePage;
    }

    @Override
    public int typeCode()
    {
        return 0x47;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        length = reader.readUInt32();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // The length must fit in the bytes still unread: with 8 bytes left, a length of 12 throws
        // RecordFormatException before any string is read.
        if (length < 0 || length > remaining) { throw new RecordFormatException(); }
        name = RecordReaders.readStringWithEncoding(reader, (int)length, Encoding3.getInstance());
    }

    @Override
    protected void writeBody(RecordWriter writer)
    {
        StringCodec.writeLengthPrefixed(writer, name, Encoding3.getInstance());
    }
}
