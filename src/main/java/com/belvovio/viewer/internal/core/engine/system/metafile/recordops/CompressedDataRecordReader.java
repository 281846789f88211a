/*
 * Turns the current record into a CompressedDataRecord by reading an id and two unsigned lengths,
 * then a data block whose size is the sum of the two lengths.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.CompressedDataRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class CompressedDataRecordReader {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      CompressedDataRecord record = new CompressedDataRecord(records[0]);
      BinaryReader reader = new BinaryReader(stream);
      record.setId(reader.readUInt32());
      record.setTextLength(reader.readUInt32());
      record.setDecodedLength(reader.readUInt32());
      // lengths are unsigned 32-bit values
      long total = (record.getTextLength() & 0xffffffffL) + (record.getDecodedLength() & 0xffffffffL) & 0xffffffffL;
      // A total of 0 reads nothing and leaves the data unset.
      if ((total & 0xffffffffL) > 0L) {
         record.setData(reader.readBytes((int)total));
      }

      records[0] = record;
      return true;
   }
}
