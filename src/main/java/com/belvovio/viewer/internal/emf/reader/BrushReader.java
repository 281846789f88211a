/*
 * Reads four unsigned 32-bit header fields into a FontTransform, then reads a Rect2 through
 * PointRecordReader and passes it to the transform's matches method.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontTransform;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;

public class BrushReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        FontTransform xForm = new FontTransform();
        xForm.setRecordType(reader.readUInt32());
        xForm.setRecordVersion(reader.readUInt32());
        xForm.setStamp(reader.readUInt32());
        xForm.setMark(reader.readUInt32());
        // The rectangle starts right after the four 32-bit fields, 16 bytes into the record.
        Rect2 pointRecord = (Rect2)new PointRecordReader().readRecord(reader);
        xForm.matches(pointRecord);
        return xForm;
    }
}
