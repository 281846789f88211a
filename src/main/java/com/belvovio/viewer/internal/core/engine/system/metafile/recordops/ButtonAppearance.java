/*
 * Turns the current record into a MaskCommand by reading bounds, three destination points, a
 * source rectangle, transform, background colour, and the usage, header and bits fields for a
 * source and a mask bitmap. It then hands these values to BitmapObjectReader to load each bitmap.
 * The record start is taken from the stream position before any reading, because the bitmap
 * readers are given it together with the stored offsets. All fixed fields must be consumed first,
 * since the offsets and sizes they hold are what the bitmap readers need.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.emf.reader.ScaleReader;
import com.belvovio.viewer.internal.wmf.reader2.BitmapObjectReader;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.wmf.reader2.RectRecordReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.MaskCommand;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;

public class ButtonAppearance {
   public static boolean read(DocumentObject[] records, AsyncStream stream) {
      // the 8-byte record header has already been consumed
      long recordStart = stream.getPosition() - 8L;
      // The reader must be created after the record start is captured, because every read moves
      // the stream position.
      BinaryReader reader = new BinaryReader(stream);
      MaskCommand record = new MaskCommand(records[0]);
      record.setBounds(((Rect2)(new PointRecordReader()).readRecord(reader)));
      // The array always has three slots, filled in stream order as destination points 0, 1 and 2.
      record.setDestPoints(new Point2[3]);
      record.getDestPoints()[0] = ((Point2)(new DibStretchReader()).read(reader));
      record.getDestPoints()[1] = ((Point2)(new DibStretchReader()).read(reader));
      record.getDestPoints()[2] = ((Point2)(new DibStretchReader()).read(reader));
      record.setSrcX(reader.readInt32());
      record.setSrcY(reader.readInt32());
      record.setSrcWidth(reader.readInt32());
      record.setSrcHeight(reader.readInt32());
      record.setSrcTransform(((TransformMatrix)(new ScaleReader()).read(reader)));
      record.setSrcBackground(((ColorTableEntry)(new RectRecordReader()).readRecord(reader)));
      // Usage is kept as an unsigned 32-bit value. Only its low 16 bits are passed to the bitmap
      // reader below, so 0x00010002 is passed as 2.
      record.setSrcUsage(reader.readUInt32() & 0xffffffffL);
      record.setSrcBmiOffset(reader.readUInt32());
      record.setSrcBmiSize(reader.readUInt32());
      record.setSrcBitsOffset(reader.readUInt32());
      record.setSrcBitsSize(reader.readUInt32());
      record.setMaskX(reader.readInt32());
      record.setMaskY(reader.readInt32());
      record.setMaskUsage(reader.readUInt32() & 0xffffffffL);
      record.setMaskBmiOffset(reader.readUInt32());
      record.setMaskBmiSize(reader.readUInt32());
      record.setMaskBitsOffset(reader.readUInt32());
      record.setMaskBitsSize(reader.readUInt32());
      // The source bitmap is read before the mask bitmap. Each reader receives the record start
      // and record size along with its own header and bits offsets and sizes.
      record.setSrcBitmap((new BitmapObjectReader(recordStart, record.getRecordSize(), record.getSrcBmiOffset(), record.getSrcBmiSize(), record.getSrcBitsOffset(), record.getSrcBitsSize(), (int)(65535L & record.getSrcUsage()))).readBitsIfPresent(reader));
      record.setMaskBitmap((new BitmapObjectReader(recordStart, record.getRecordSize(), record.getMaskBmiOffset(), record.getMaskBmiSize(), record.getMaskBitsOffset(), record.getMaskBitsSize(), (int)(65535L & record.getMaskUsage()))).readBitsIfPresent(reader));
      records[0] = record;
      return true;
   }
}
