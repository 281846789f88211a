/*
 * Replaces the given record with a PrivateDataRecord filled with raw bytes. The byte count comes
 * from the incoming record's data size, so that size must already be set.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.PrivateDataRecord;

public class EvaluationException {
   public final boolean read(CommentBase[] records, AsyncStream stream) {
      BinaryReader reader = new BinaryReader(stream);
      PrivateDataRecord record = new PrivateDataRecord(records[0]);
      record.setPrivateData(reader.readBytes((int)record.getDataSize()));
      records[0] = record;
      return true;
   }
}
