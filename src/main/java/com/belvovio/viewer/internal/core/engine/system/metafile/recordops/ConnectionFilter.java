/*
 * Wraps the base record as an EmptyRecord and reads one transform matrix into it. The result
 * replaces slot 0 of the array, and the method returns true.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.emf.reader.ScaleReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.EmptyRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;

public class ConnectionFilter {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      EmptyRecord record = new EmptyRecord(records[0]);
      BinaryReader reader = new BinaryReader(stream);
      // The transform is the whole payload; nothing else is read.
      record.setTransform(((TransformMatrix)(new ScaleReader()).read(reader)));
      records[0] = record;
      return true;
   }
}
