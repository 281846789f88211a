/*
 * Rebuilds record[0] as a Container2 from three consecutive stream values: a start Point2, a
 * ColorTableEntry and an unsigned 32-bit mode.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;
import com.belvovio.viewer.internal.metafile.records8.Container2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class PolygonRecordParser {
    /**
     * Parses the specified record.
     *
     * @param record The record.
     * @param stream The stream.
     * @return Whether the record was parsed.
     */
    public static boolean parse(DocumentObject[] record,
                                AsyncStream stream) {
        BinaryReader reader = new BinaryReader(stream);

        Container2 polygon = new Container2(record[0]);

        // Shares one BinaryReader with the reads that follow, so each field starts where the
        // previous one ended.
        polygon.setStart((Point2) new DibStretchReader().read(reader));

        polygon.setColor((ColorTableEntry) new RectRecordReader().readRecord(reader));

        // The mask limits the long to its low 32 bits, so the mode always lies between 0 and
        // 4294967295.
        polygon.setMode(reader.readUInt32() & 0xFFFFFFFFL);

        record[0] = polygon;

        return true;
    }
}
