/*
 * Reads and writes a PolyBezierShape record: a bounding rectangle, a point count, then that many
 * points in ShortPointCodec's encoding. read validates the count against the incoming box's size
 * before reading points. write mirrors the layout and takes the count from the point array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.ShortPointCodec;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Box;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.PolyBezierShape;

public class PolyBezierRecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    PolyBezierShape polyBezierObject = new PolyBezierShape(imageObjectArr[0]);
    polyBezierObject.setBounds(RectangleSerializer.readRectangle(binaryReader));
    // Validation happens inside the argument list, so the count is checked before ShortPointCodec
    // reads anything. A bad count throws and leaves slot 0 unchanged.
    polyBezierObject.setPoints(ShortPointCodec.readPoints(checkCount(binaryReader.readInt(), imageObjectArr[0]),
        binaryReader));
    imageObjectArr[0] = polyBezierObject;
    return true;
  }

  /**
   * Bounds a count to 0 through record.getSize(), using the size as an upper limit on the point
   * count. For example, size 12 accepts 0 through 12 and rejects 13.
   */
  private static int checkCount(int count, Box record) {
    if (count < 0 || count > record.getSize()) {
      throw new IllegalArgumentException("Invalid point count: " + count);
    }
    return count;
  }

  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
    PolyBezierShape polyBezierObject = TypeHelper.cast(imageObject, PolyBezierShape.class);
    RectangleSerializer.writeRectangle(binaryWriter, polyBezierObject.getBounds());
    // Count first, then points, which is the order read expects.
    binaryWriter.writeInt(polyBezierObject.getPoints().length);
    ShortPointCodec.writePoints(binaryWriter, polyBezierObject.getPoints());
  }
}
