/*
 * Reads three 32-bit values into a PolygonRecord, then a list of colors with one HeaderReader call
 * per entry, before storing the record in value[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.RgbColor;
import com.belvovio.viewer.internal.emf.reader.HeaderReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolygonRecord;

/**
 * Reads three 32-bit values followed by a list of colors.
 */
public class ReadPolygonRecord {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        BinaryReader binaryReader = new BinaryReader(stream);
        PolygonRecord record = new PolygonRecord(value[0]);

        record.setIndex(binaryReader.readUInt32());

        record.setCount(binaryReader.readUInt32());
        record.setOffset(binaryReader.readUInt32());

        // The list length comes from the third value read. For example, 3 reads three colors and 0
        // reads none.
        RgbColor[] points = new RgbColor[(int) record.getOffset()];
        for (int i = 0; i < points.length; i++) {
            // A new HeaderReader is created for each entry.
            points[i] = (RgbColor) new HeaderReader().read(binaryReader);
        }
        record.setPoints(points);

        value[0] = record;
        return true;
    }
}
