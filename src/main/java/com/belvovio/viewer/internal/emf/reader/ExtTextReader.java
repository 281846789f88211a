/*
 * Reads a LogPen in stream order: an unsigned 32-bit style, a width Point2 read through
 * DibStretchReader, and a color entry read through RectRecordReader.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogPen;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;

public class ExtTextReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        LogPen pen = new LogPen();
        pen.setPenStyle(reader.readUInt32() & 0xffffffffL);
        Point2 point =
                (Point2)new DibStretchReader().read(reader);
        pen.setWidth(point);
        pen.setColorRef((ColorTableEntry)new RectRecordReader().readRecord(reader));
        return pen;
    }
}
