/*
 * Reads a brush record in stream order: an id marker, two 32-bit ints, a value through
 * ValueReader, then two more ints. Each read advances the stream, so the field order must match
 * the layout exactly.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ExtendedHeader;

public class BrushRecordReader {

    public static ExtendedHeader readBrush(final BinaryReader binaryReader) {
        ExtendedHeader brushRecord = new ExtendedHeader();
        brushRecord.setControl(IdReader.readId(binaryReader));
        brushRecord.setVersion(binaryReader.readInt32());
        brushRecord.setWidth(binaryReader.readInt32());
        brushRecord.setHeight(ValueReader.readValue(binaryReader));
        brushRecord.setDepth(binaryReader.readInt32());
        brushRecord.setReserved(binaryReader.readInt32());
        return brushRecord;
    }
}
