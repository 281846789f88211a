/*
 * Reads a comment body into a BitmapRecord: a bounds rectangle, a character count, and that many
 * two-byte characters decoded with Encoding3's Unicode encoding. DefaultState calls it for public
 * identifier 2.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.metafile.records8.BitmapRecord;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.encoding6.Encoding3;

public class ByteTables {
   public final boolean read(CommentRecord2[] comments, AsyncStream stream) {
      BinaryReader reader = new BinaryReader(stream);
      BitmapRecord record = new BitmapRecord(comments[0]);
      record.setBounds(((Rect2)(new PointRecordReader()).readRecord(reader)));
      record.setDescriptionLength(reader.readUInt32());
      // two bytes per character
      byte[] descriptionBytes = reader.readBytes((int)record.getDescriptionLength() * 2);
      record.setDescription(Encoding3.getUnicode().getString(descriptionBytes));
      comments[0] = record;
      return true;
   }
}
