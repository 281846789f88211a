/*
 * Turns the current record into an ObjectHandleRecord holding one unsigned 32-bit handle read from
 * the stream.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectHandleRecord;

public class Comment2 {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      ObjectHandleRecord record = new ObjectHandleRecord(records[0]);
      BinaryReader reader = new BinaryReader(stream);
      record.setObjectHandle(reader.readUInt32());
      records[0] = record;
      return true;
   }
}
