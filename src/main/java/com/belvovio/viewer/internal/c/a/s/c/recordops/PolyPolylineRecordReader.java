/*
 * Decodes a PolygonRecord2 in order: bounds, an unsigned point count, two floats for the X and Y
 * scale, and an extra 32-bit value. That value is then used as the number of TextRun entries to
 * read, each through a new ImageDataReader. The method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.emf.reader.ImageDataReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.primitives.Rect2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolygonRecord2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

import java.util.ArrayList;
import java.util.List;

public class PolyPolylineRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        // The stream must be just past the 8-byte record header, so this is the record's first
        // byte, which is passed to every run reader.
        long recordStart = stream.getPosition() - 8;

        BinaryReader binaryReader = new BinaryReader(stream);
        PolygonRecord2 polygonRecord2 = new PolygonRecord2(records[0]);
        polygonRecord2.setBounds((Rect2) new PointRecordReader().readRecord(binaryReader));

        polygonRecord2.setPointCount(binaryReader.readUInt32() & 0xffffffffL);
        polygonRecord2.setScaleX(binaryReader.readFloat());
        polygonRecord2.setScaleY(binaryReader.readFloat());
        polygonRecord2.setExtra(binaryReader.readUInt32());

        // The value stored as extra is the run count, treated as unsigned. A value of 0 produces
        // an empty runs array and reads nothing more.
        long runCount = polygonRecord2.getExtra() & 0xffffffffL;
        List<TextRun> runList = new ArrayList<TextRun>();
        for (long i = 0; i < runCount; i++) {
            // A fresh ImageDataReader is built for each run, with the record start and the flag
            // true.
            runList.add((TextRun) new ImageDataReader(recordStart, true).read(binaryReader));
        }

        polygonRecord2.setRuns(runList.toArray(new TextRun[runList.size()]));
        records[0] = polygonRecord2;
        return true;
    }
}
