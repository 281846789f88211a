/*
 * Turns the current record into a GroupCommand by reading bounds, a destination rectangle, a
 * raster operation, the source origin, transform and background, and the source usage, header and
 * bits fields. The source width and height come last. A source bitmap is then loaded through
 * BitmapObjectReader using the record start, the record size and those offsets. The record start
 * is captured before any reading, and every fixed field must be consumed before the bitmap step,
 * because that step depends on the offsets read.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.emf.reader.ScaleReader;
import com.belvovio.viewer.internal.wmf.reader2.BitmapObjectReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.GroupCommand;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;

public class OneArgOperation {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      // the 8-byte record header has already been consumed
      long recordStart = stream.getPosition() - 8L;
      BinaryReader reader = new BinaryReader(stream);
      GroupCommand record = new GroupCommand(records[0]);
      record.setBounds(((Rect2)(new PointRecordReader()).readRecord(reader)));
      record.setDestX(reader.readInt32());
      record.setDestY(reader.readInt32());
      record.setDestWidth(reader.readInt32());
      record.setDestHeight(reader.readInt32());
      // The raster operation is read with the same reader and type that are used for colours.
      record.setRasterOperation(((ColorTableEntry)(new RectRecordReader()).readRecord(reader)));
      record.setSrcX(reader.readInt32());
      record.setSrcY(reader.readInt32());
      record.setSrcTransform(((TransformMatrix)(new ScaleReader()).read(reader)));
      record.setSrcBackground(((ColorTableEntry)(new RectRecordReader()).readRecord(reader)));
      // Usage is kept unsigned. Only its low 16 bits reach the bitmap reader, so 0x00010002
      // becomes 2.
      record.setSrcUsage(reader.readUInt32() & 0xffffffffL);
      record.setSrcBmiOffset(reader.readUInt32());
      record.setSrcBmiSize(reader.readUInt32());
      record.setSrcBitsOffset(reader.readUInt32());
      record.setSrcBitsSize(reader.readUInt32());
      // The source width and height follow the bits size in the stream, unlike the origin, and
      // must be read in this position.
      record.setSrcWidth(reader.readInt32());
      record.setSrcHeight(reader.readInt32());
      record.setSrcBitmap((new BitmapObjectReader(recordStart, record.getRecordSize(), record.getSrcBmiOffset(), record.getSrcBmiSize(), record.getSrcBitsOffset(), record.getSrcBitsSize(), (int)(65535L & record.getSrcUsage()))).readBitsIfPresent(reader));
      records[0] = record;
      return true;
   }
}
