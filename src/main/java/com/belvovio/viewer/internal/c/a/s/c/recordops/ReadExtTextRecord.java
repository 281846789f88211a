/*
 * Reads six 32-bit fields into an ExtTextRecord. It then hands the record's start offset, total
 * size, width, height, extents and the low 16 bits of the top field to a BitmapObjectReader, whose
 * result is stored with setSize. The finished record replaces the incoming one in the caller's
 * array.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtTextRecord;
import com.belvovio.viewer.internal.wmf.reader2.BitmapObjectReader;

public class ReadExtTextRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        // start of the record, before its 8-byte header
        long startPos = stream.getPosition() - 8;

        ExtTextRecord extTextOut = new ExtTextRecord(target[0]);
        BinaryReader reader = new BinaryReader(stream);
        extTextOut.setLeft(reader.readUInt32());
        extTextOut.setTop(reader.readUInt32() & 0xffffffffL);
        extTextOut.setWidth(reader.readUInt32());
        extTextOut.setHeight(reader.readUInt32());
        extTextOut.setExtentX(reader.readUInt32());
        extTextOut.setExtentY(reader.readUInt32());
        // The bits are read only after all six fields, since the reader is built from their
        // values.
        extTextOut.setSize(new BitmapObjectReader(startPos, extTextOut.getRecordSize(), extTextOut.getWidth(), extTextOut.getHeight(), extTextOut.getExtentX(), extTextOut.getExtentY(), (int) (extTextOut.getTop() & 0xffffL)).readBitsIfPresent(reader));
        target[0] = extTextOut;
        return true;
    }
}
