/*
 * Reads and writes a record holding a bounding rectangle, a point count and that many points
 * encoded by IntPointCodec, stored in a PolyBezier16Shape. The count is checked against the
 * record's size before any points are read. write emits the same order: rectangle, count, points.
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
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.PolyBezier16Shape;

public class PolyBezier16RecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    PolyBezier16Shape polyBezier16Object = new PolyBezier16Shape(imageObjectArr[0]);
    polyBezier16Object.setBounds(RectangleSerializer.readRectangle(binaryReader));
    // checkCount runs before readPoints, so a negative or oversized count from the stream fails
    // before any point is read.
    polyBezier16Object.setPoints(IntPointCodec.readPoints(checkCount(binaryReader.readInt(), imageObjectArr[0]),
        binaryReader));
    imageObjectArr[0] = polyBezier16Object;
    return true;
  }

  /**
   * Accepts counts from 0 up to the record's size inclusive. With a size of 40, a count of 40
   * passes, while 41 or -1 throws IllegalArgumentException.
   */
  private static int checkCount(int count, Box record) {
    if (count < 0 || count > record.getSize()) {
      throw new IllegalArgumentException("Invalid point count: " + count);
    }
    return count;
  }

  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
    PolyBezier16Shape polyBezier16Object = TypeHelper.cast(imageObject, PolyBezier16Shape.class);
    RectangleSerializer.writeRectangle(binaryWriter, polyBezier16Object.getBounds());
    // The count written is the array length, so it always matches the number of points that
    // follow.
    binaryWriter.writeInt(polyBezier16Object.getPoints().length);
    IntPointCodec.writePoints(binaryWriter, polyBezier16Object.getPoints());
  }
}
