/*
 * Turns the current record into a BrushRecord2 by reading a rectangle and then an unsigned byte
 * count followed by that many bytes. The result replaces the caller's array entry.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.BrushRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class BitWriter {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      BrushRecord2 record = new BrushRecord2(records[0]);
      BinaryReader reader = new BinaryReader(stream);
      record.setBrush(((Rect2)(new PointRecordReader()).readRecord(reader)));
      long size = reader.readUInt32();
      record.setOffset(size);
      // Bytes are read only when the count is above zero, so a count of 0 leaves the data unset
      // and consumes nothing more.
      if ((size & 0xffffffffL) > 0L) {
         record.setData(reader.readBytes((int)size));
      }

      records[0] = record;
      return true;
   }
}
