/*
 * Turns the current record into a DibRecord by reading a position, a character count, an options
 * word, a graphics mode, two scale values, an optional bounds rectangle and UTF-16 text. It stores
 * the result back in the caller's array.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.DibRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class ChartRootContext {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      BinaryReader reader = new BinaryReader(stream);
      DibRecord record = new DibRecord(records[0]);
      record.setX(reader.readInt32());
      record.setY(reader.readInt32());
      record.setCharCount(reader.readUInt32());
      // The options are kept in a local because the bounds check below depends on them.
      long options = reader.readUInt32() & 0xffffffffL;
      record.setOptions(options);
      record.setGraphicsMode(reader.readUInt32() & 0xffffffffL);
      record.setScaleX(reader.readUInt32() & 0xffffffffL);
      record.setScaleY(reader.readUInt32() & 0xffffffffL);
      // with option bit 256 set no bounds rectangle is stored
      if ((options & 256L) == 0L) {
         record.setBounds(((Rect2)(new PointRecordReader()).readRecord(reader)));
      }

      // two bytes per character
      byte[] textBytes = reader.readBytes((int)record.getCharCount() << 1);
      String text = Encoding3.getUnicode().getString(textBytes);
      record.setText(text);
      // The stored bytes are re-encoded from the decoded string rather than taken as the raw bytes
      // read.
      record.setTextBytes(Encoding3.getUnicode().getBytes(text));
      records[0] = record;
      return true;
   }
}
