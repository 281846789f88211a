/*
 * Decodes a record carrying two bitmaps, each with its own position, top field, size and extent,
 * plus a shared bounds rectangle, destination box, operation code, transform and color entry. All
 * fixed fields are read first in stream order. Then two BitmapObjectReader instances, one per
 * bitmap, read from the same reader. Each is given the record's start offset and total size along
 * with that bitmap's own fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.emf.reader.ScaleReader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.DualBitmapRecord;
import com.belvovio.viewer.internal.core.shared.graphics.metafile.records.OperationCode;
import com.belvovio.viewer.internal.wmf.reader2.BitmapObjectReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class ReadDualBitmapRecord {

    public static boolean read(DocumentObject[] target, AsyncStream stream) {
        // start of the record, before its 8-byte header
        long v = stream.getPosition() - 8;
        BinaryReader reader = new BinaryReader(stream);
        DualBitmapRecord record = new DualBitmapRecord(target[0]);
        record.setBounds((Rect2) new PointRecordReader().read(reader));
        record.setX(reader.readInt32());
        record.setY(reader.readInt32());
        record.setWidth(reader.readInt32());
        record.setHeight(reader.readInt32());
        record.setOperation(new OperationCode(reader.readUInt32()));
        record.setFirstX(reader.readInt32());
        record.setFirstY(reader.readInt32());
        // Transform and color sit between the first bitmap's position and its remaining fields, so
        // moving either read shifts every later field.
        record.setTransform((TransformMatrix) new ScaleReader().read(reader));
        record.setColor((ColorTableEntry) new RectRecordReader().read(reader));
        record.setFirstTop(reader.readUInt32() & 0xffffffffL);
        record.setFirstWidth(reader.readUInt32());
        record.setFirstHeight(reader.readUInt32());
        record.setFirstExtentX(reader.readUInt32());
        record.setFirstExtentY(reader.readUInt32());
        record.setSecondX(reader.readInt32());
        record.setSecondY(reader.readInt32());
        record.setSecondTop(reader.readUInt32() & 0xffffffffL);
        record.setSecondWidth(reader.readUInt32());
        record.setSecondHeight(reader.readUInt32());
        record.setSecondExtentX(reader.readUInt32());
        record.setSecondExtentY(reader.readUInt32());
        // Only the low 16 bits of the top field are passed on, so a top of 0x00030010 gives
        // 0x0010, that is 16. The first bitmap is read before the second, because both reads
        // continue on the same reader.
        record.setFirstBitmap(new BitmapObjectReader(v, record.getRecordSize(), record.getFirstWidth(), record.getFirstHeight(), record.getFirstExtentX(), record.getFirstExtentY(), (int) (record.getFirstTop() & 0xffffL)).readBitsIfPresent(reader));
        record.setSecondBitmap(new BitmapObjectReader(v, record.getRecordSize(), record.getSecondWidth(), record.getSecondHeight(), record.getSecondExtentX(), record.getSecondExtentY(), (int) (record.getSecondTop() & 0xffffL)).readBitsIfPresent(reader));
        target[0] = record;
        return true;
    }
}
