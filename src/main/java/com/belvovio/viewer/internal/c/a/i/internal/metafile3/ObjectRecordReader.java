/*
 * Reads a FontRecord made of a header, a float size, four ints and then a string.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.emf.readers.PrimitiveArrayReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.FontRecord;

public class ObjectRecordReader {
    public static FontRecord read(BinaryReader reader) {
        FontRecord record = new FontRecord();

        record.setHeader(TextReader.read(reader));
        record.setSize(reader.readFloat());
        record.setStyle(reader.readInt());
        record.setCharset(reader.readInt());
        record.setPitchFamily(reader.readInt());
        record.setWeight(reader.readInt());
        // The weight value read just before is the length passed to readString, so it has to be
        // read before the name.
        record.setName(PrimitiveArrayReader.readString(record.getWeight(), reader));
        return record;
    }
}
