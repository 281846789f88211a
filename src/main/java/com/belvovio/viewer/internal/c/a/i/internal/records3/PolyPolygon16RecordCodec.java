/*
 * Reads and writes a PolyPolygon16Shape: a bounding rectangle, a count, that many IntPointCodec
 * points, and then that many raw bytes. The single count governs both the points and the byte
 * block. read checks it against the incoming box's size once, reuses it, and takes the bytes
 * through PolyPolygonRecordCodec.readBytes. write emits the point array length as the count, so
 * the data must hold one byte per point for the record to read back the same way.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Box;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.PolyPolygon16Shape;

public class PolyPolygon16RecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    PolyPolygon16Shape polyPolygon16Object = new PolyPolygon16Shape(imageObjectArr[0]);
    polyPolygon16Object.setBounds(RectangleSerializer.readRectangle(binaryReader));
    // One checked count feeds both reads below. With a count of 6, six points are read and then
    // six bytes.
    final int count = checkCount(binaryReader.readInt(), imageObjectArr[0]);
    polyPolygon16Object.setPoints(IntPointCodec.readPoints(count, binaryReader));
    // The byte block comes after the points and uses the same count. Reading it before the points
    // would misalign the stream.
    polyPolygon16Object.setData(PolyPolygonRecordCodec.readBytes(count, binaryReader));
    imageObjectArr[0] = polyPolygon16Object;
    return true;
  }

  private static int checkCount(int count, Box record) {
    if (count < 0 || count > record.getSize()) {
      throw new IllegalArgumentException("Invalid point count: " + count);
    }
    return count;
  }

  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
    PolyPolygon16Shape polyPolygon16Object = TypeHelper.cast(imageObject, PolyPolygon16Shape.class);
    RectangleSerializer.writeRectangle(binaryWriter, polyPolygon16Object.getBounds());
    binaryWriter.writeInt(polyPolygon16Object.getPoints().length);
    IntPointCodec.writePoints(binaryWriter, polyPolygon16Object.getPoints());
    // No length is written for the data. read takes its length from the point count, so the two
    // must match.
    binaryWriter.writeBytes(polyPolygon16Object.getData());
  }
}
