/*
 * Turns the current record into a FillRecord holding a single point read through DibStretchReader,
 * and stores it back in the caller's array.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.FillRecord;

public class GeometrySpec {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      BinaryReader reader = new BinaryReader(stream);
      FillRecord record = new FillRecord(records[0]);
      record.setPoint(((Point2)(new DibStretchReader()).read(reader)));
      records[0] = record;
      return true;
   }
}
