/*
 * A type-12 record that holds two strings separated by a 60 marker. The first string is decoded
 * with the constructor's code page and may be at most 1015 bytes long. The second string is read
 * with Encoding3.getDefault() and written with EncodingDefaults.getDefault(). Both strings are
 * preceded by a 32-bit length.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.core.api.system.common.text.EncodingDefaults;

class DualStringRecord extends TypedRecord
{
    private String text;
    private String value;

    private long valueLength;


    /**
     * Holds the byte length recorded by readBody; writeBody checks this stored value, not the
     * current text.
     */
    private long textLength;

    private final int codePage;


    public DualStringRecord(int codePage)
    {
        this.codePage = codePage;
    }


    @Override
    public int typeCode()
    {
        return 12;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {

        this.textLength = reader.readUInt32();
        // A text length above 1015 bytes is rejected before any string bytes are read; for
        // example, a length of 1016 throws RecordFormatException.
        if ((this.textLength & 0xFFFFFFFFL) > 1015)
        {
            throw new RecordFormatException();
        }
        this.text = StringDecoder.decodeWithCodePage(reader.readBytes((int)textLength), codePage);

        if ((reader.readUInt16() & 0xFFFF) != 60)
            throw new RecordFormatException();

        this.valueLength = reader.readUInt32();
        // Only the value length is bounded by Integer.MAX_VALUE, because it is cast to int for the
        // read.
        if ((this.valueLength & 0xFFFFFFFFL) > Integer.MAX_VALUE)
            throw new RecordFormatException();
        this.value = RecordReaders.readStringWithEncoding(reader, (int)valueLength, Encoding3.getDefault());
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        if ((textLength & 0xFFFFFFFFL) > 1015)
            throw new RecordFormatException();


        StringCodec.writeLengthPrefixed(writer, text, codePage);

        writer.writeUInt16(60);
        StringCodec.writeLengthPrefixedWithEncoding(writer, value, EncodingDefaults.getDefault());
    }
}
