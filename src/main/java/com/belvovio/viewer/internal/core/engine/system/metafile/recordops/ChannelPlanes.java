/*
 * Turns the current record into a BitBltRecord2 by reading bounds, an unsigned point count and
 * that many full-size points. It stores the result in the caller's array, or throws when the count
 * cannot fit the record size.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.core.engine.system.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.engine.system.metafile.points.PointArrayReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.BitBltRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class ChannelPlanes {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      BinaryReader reader = new BinaryReader(stream);
      BitBltRecord2 record = new BitBltRecord2(records[0]);
      record.setBounds(((Rect2)(new PointRecordReader()).readRecord(reader)));
      record.setPointCount(reader.readUInt32());
      // Each point is taken as 8 bytes. For example, 5 points need 40 bytes, so a record size of
      // 32 throws.
      if ((record.getPointCount() & 0xffffffffL) * 8L > (record.getRecordSize() & 0xffffffffL)) {
         throw new ArgumentOutOfRangeException2("pointCount");
      }
      record.setPoints(PointArrayReader.readPoints(record.getPointCount(), reader));
      records[0] = record;
      return true;
   }
}
