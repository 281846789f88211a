/*
 * A type-25 record whose body is one string with a 32-bit length, decoded and encoded with the
 * constructor's code page.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

class NamedRecord extends TypedRecord {
    private String text;
    private long length;
    private final int codePage;

    public NamedRecord(int codePage)
    {
        this.codePage=codePage;
    }

    @Override
    public int typeCode() {

        return 25;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.length = reader.readUInt32();
        // A length above Integer.MAX_VALUE is refused because the int cast for readBytes would go
        // negative.
        if ((this.length & 0xFFFFFFFFL) > Integer.MAX_VALUE)
            throw new RecordFormatException();
        this.text = StringDecoder.decodeWithCodePage(reader.readBytes((int)length), codePage);
    }

    @Override
    protected void writeBody(RecordWriter writer) {
        // The length read earlier is not reused; StringCodec.writeLengthPrefixed emits the text
        // with its own prefix.
        StringCodec.writeLengthPrefixed(writer, text, codePage);
    }
}
