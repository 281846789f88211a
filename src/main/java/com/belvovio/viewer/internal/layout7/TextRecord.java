/*
 * Writes and reads a named record carrying a title, subject, count and flags. write emits the name
 * as a string record and as an encoded property, then the fixed length from getLength, then a size
 * value, then the four fields. readBody starts with an int that it discards and then reads the
 * fields in the order write emits them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class TextRecord extends FontBlock {

    private String title;
    private String subject;
    private int count;
    private short flags;

    TextRecord(String name) {
        super(name);
    }

    @Override
    final void write(BinaryRecordWriter2 writer) throws Exception {
        writer.writeStringRecord((short) 22, getName());
        writer.writeEncodedStringProperty((short) 62, CharsetInfo.getDefault(), getName());
        writer.writeTypeOnly((short) getLength());

        byte[] titleBytes = writer.getEncoding().getBytes(title);
        byte[] subjectBytes = writer.getEncoding().getBytes(subject);

        // The size is the encoded byte lengths of title and subject plus 14; for example, a 5-byte
        // title and a 3-byte subject give 22.
        writer.writeIntValue(titleBytes.length + subjectBytes.length + 14);

        writer.writeDefaultStringRecord(title);
        writer.writeDefaultStringRecord(subject);
        writer.writeVarIntValue(count);
        writer.writeTypeOnly(flags);
    }

    @Override
    final void readBody(BinaryRecordReader reader) throws Exception {
        reader.readInt();
        title = reader.readString();
        subject = reader.readString();
        count = reader.readHeaderInt();
        flags = reader.readTag();
    }

    public final int getLength() {
        return 14;
    }
}
