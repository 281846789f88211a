/*
 * Turns the current record into a DataRecord by reading bounds, an unsigned point count, that many
 * points and then one type byte per point. It throws when the count cannot fit the record size.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.core.engine.system.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.engine.system.metafile.points.PointArrayReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.DataRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class ColorHolder {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      BinaryReader reader = new BinaryReader(stream);
      DataRecord record = new DataRecord(records[0]);
      record.setBounds(((Rect2)(new PointRecordReader()).readRecord(reader)));
      record.setPointCount(reader.readUInt32());
      // each point takes eight bytes plus one type byte
      if ((record.getPointCount() & 0xffffffffL) * 9L > (record.getRecordSize() & 0xffffffffL)) {
         throw new ArgumentOutOfRangeException2("pointCount");
      }
      record.setPoints(PointArrayReader.readPoints(record.getPointCount(), reader));
      // one type byte follows for each point
      byte[] pointTypes = new byte[(int)record.getPointCount()];
      byte[] rawTypes = reader.readBytes((int)record.getPointCount());
      System.arraycopy(rawTypes, 0, pointTypes, 0, (int)record.getPointCount());
      record.setPointTypes(pointTypes);
      records[0] = record;
      return true;
   }
}
