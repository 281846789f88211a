/*
 * Reads a bounds rectangle, a 32-bit value stored as flags, and then a point set whose decoding
 * PointsReader.readPoints chooses from those flags. All three go into a PolyPolygonRecord2 that
 * replaces the incoming record.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.points.PointsReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyPolygonRecord2;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class ReadPolyPolygonRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        PolyPolygonRecord2 record = new PolyPolygonRecord2(target[0]);
        record.setBounds((Rect2) new PointRecordReader().read(reader));
        record.setFlags(reader.readUInt32());
        // Flags must be read before the points, since readPoints takes them as its first argument.
        record.setPoints(PointsReader.readPoints(record.getFlags(), reader));
        target[0] = record;
        return true;
    }
}
