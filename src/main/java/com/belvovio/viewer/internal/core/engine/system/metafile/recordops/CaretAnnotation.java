/*
 * Turns the current record into a SetTextColor by reading a single colour value through
 * RectRecordReader, and stores it back in the caller's one-element array.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.SetTextColor;

public class CaretAnnotation {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      SetTextColor record = new SetTextColor(records[0]);
      BinaryReader reader = new BinaryReader(stream);
      record.setColor(((ColorTableEntry)(new RectRecordReader()).readRecord(reader)));
      records[0] = record;
      return true;
   }
}
