/*
 * Reads and writes a PolyPolygonShape: a bounding rectangle, a count, that many points in
 * ShortPointCodec's encoding, and then a block of that many bytes. It also provides readBytes,
 * which PolyPolygon16RecordCodec uses for its own byte block. read checks the count against the
 * incoming box's size before reading. write puts only the point count on the stream, so it relies
 * on the byte data having the same length as the point array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.ShortPointCodec;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Box;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.PolyPolygonShape;

public class PolyPolygonRecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    PolyPolygonShape polyPolygonObject = new PolyPolygonShape(imageObjectArr[0]);
    polyPolygonObject.setBounds(RectangleSerializer.readRectangle(binaryReader));
    // Checked once and used for both reads, so a count of 3 reads three points and then three
    // bytes.
    final int count = checkCount(binaryReader.readInt(), imageObjectArr[0]);
    polyPolygonObject.setPoints(ShortPointCodec.readPoints(count, binaryReader));
    polyPolygonObject.setData(PolyPolygonRecordCodec.readBytes(count, binaryReader));
    imageObjectArr[0] = polyPolygonObject;
    return true;
  }

  /**
   * Reads count raw bytes. It is shared with PolyPolygon16RecordCodec, so both record kinds take
   * the byte block the same way. Callers validate count before calling it.
   */
  public static byte[] readBytes(int count, BinaryReader binaryReader) {
    return binaryReader.readBytes(count);
  }

  private static int checkCount(int count, Box record) {
    if (count < 0 || count > record.getSize()) {
      throw new IllegalArgumentException("Invalid point count: " + count);
    }
    return count;
  }

  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
    // A plain cast, so a box of another type throws ClassCastException before any output.
    PolyPolygonShape polyPolygonObject = (PolyPolygonShape) imageObject;
    RectangleSerializer.writeRectangle(binaryWriter, polyPolygonObject.getBounds());
    binaryWriter.writeInt(polyPolygonObject.getPoints().length);
    ShortPointCodec.writePoints(binaryWriter, polyPolygonObject.getPoints());
    binaryWriter.writeBytes(polyPolygonObject.getData());
  }
}
