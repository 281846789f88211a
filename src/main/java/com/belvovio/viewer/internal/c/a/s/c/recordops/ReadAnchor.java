/*
 * Builds an Anchor from the stream in order: bounds, two unsigned 32-bit values, two signed 32-bit
 * values for rows and columns, and a brush structure read by BrushDataReader.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.emf.reader.BrushDataReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.PathData;
import com.belvovio.viewer.internal.metafile.records8.Anchor;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Reads bounds, two 32-bit values, row and column counts and brush data.
 */
public class ReadAnchor {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        BinaryReader binaryReader = new BinaryReader(stream);
        Anchor record = new Anchor(value[0]);
        record.setReference((Rect2) new PointRecordReader().readRecord(binaryReader));
        record.setOffset(binaryReader.readUInt32());
        record.setSpan(binaryReader.readUInt32());
        // Rows and columns are read with readInt32, so unlike the two values before them they keep
        // a sign.
        record.setRows(binaryReader.readInt32());
        record.setColumns(binaryReader.readInt32());
        // Read last, after the fixed-size fields; the result must be a PathData for the cast to
        // succeed.
        record.setCellStyle((PathData) new BrushDataReader().read(binaryReader));
        value[0] = record;
        return true;
    }
}
