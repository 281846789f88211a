/*
 * Reads the shared header and then five ints in a fixed order: left, top, flags, width and height.
 * The flags go through PrimitiveReader, which reads one int like the other fields.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.HeaderRecord;

public class ImageRefReader {

    public static HeaderRecord read(StreamReader2 reader) {
        final HeaderRecord result = new HeaderRecord();
        result.setHeader(HeaderReader.readHeader(reader));
        result.setLeft(reader.readInt());
        result.setTop(reader.readInt());
        result.setFlags(PrimitiveReader.readInt(reader));
        result.setWidth(reader.readInt());
        result.setHeight(reader.readInt());
        return result;
    }
}
