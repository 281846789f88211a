/*
 * Turns the current record into an ArcRecord2 by reading a bounds rectangle and then two points,
 * and stores it back in the caller's one-element array.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.ArcRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class ArgbPacker {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      BinaryReader reader = new BinaryReader(stream);
      ArcRecord2 record = new ArcRecord2(records[0]);
      record.setBounds(((Rect2)(new PointRecordReader()).readRecord(reader)));
      // The start point must be read before the end point because the reader consumes the stream
      // in order.
      record.setStart(((Point2)(new DibStretchReader()).read(reader)));
      record.setEnd(((Point2)(new DibStretchReader()).read(reader)));
      records[0] = record;
      return true;
   }
}
