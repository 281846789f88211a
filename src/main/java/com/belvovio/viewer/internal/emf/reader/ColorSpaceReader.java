/*
 * Reads a Bounds as two signed 32-bit values, left and top, followed by four unsigned 16-bit
 * values.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.emfrecord.Bounds;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ColorSpaceReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        Bounds bounds = new Bounds();
        bounds.setLeft(reader.readInt32());
        bounds.setTop(reader.readInt32());
        // The field width changes here from 32 to 16 bits; changing any read type misaligns every
        // later field.
        bounds.setRight(reader.readUInt16());
        bounds.setBottom(reader.readUInt16());
        bounds.setWidth(reader.readUInt16());
        bounds.setHeight(reader.readUInt16());
        return bounds;
    }
}
