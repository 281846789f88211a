package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Template for records that start with a 16-bit type code. read checks the code against typeCode
 * and then calls readBody, and write emits the code before calling writeBody. readBody and
 * writeBody therefore handle only what follows the code.
 */
public abstract class TypedRecord extends Record {


    public abstract int typeCode();

    protected abstract void readBody(BinaryReader reader);

    protected abstract void writeBody(RecordWriter writer);

    @Override
    void read(BinaryReader reader) {
        // A mismatched code throws RecordFormatException before the body is read; the code is
        // always consumed.
        if ((reader.readUInt16() & 0xFFFF) != (typeCode() & 0xFFFF))
            throw new RecordFormatException();

        readBody(reader);
    }

    @Override
    void write(RecordWriter writer) {
        writer.writeUInt16(typeCode() & 0xFFFF);
        writeBody(writer);
    }
}
