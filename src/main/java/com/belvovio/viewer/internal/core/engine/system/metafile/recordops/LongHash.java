/*
 * Turns the current record into a ClipRecord that holds only a bounds rectangle read from the
 * stream, and stores it back in the caller's one-element array.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.ClipRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class LongHash {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      BinaryReader reader = new BinaryReader(stream);
      ClipRecord record = new ClipRecord(records[0]);
      record.setBounds(((Rect2)(new PointRecordReader()).readRecord(reader)));
      records[0] = record;
      return true;
   }
}
