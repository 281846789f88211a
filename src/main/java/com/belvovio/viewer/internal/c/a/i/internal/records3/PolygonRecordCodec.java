/*
 * Reads and writes a PolygonShape record: a bounding rectangle, an int point count and that many
 * points in ShortPointCodec's encoding. read validates the count against the incoming box's size,
 * reads the points and puts the shape in slot 0. write emits the rectangle, the array length and
 * the points in the same order.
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
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.PolygonShape;

public class PolygonRecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    PolygonShape polygonObject = new PolygonShape(imageObjectArr[0]);
    polygonObject.setBounds(RectangleSerializer.readRectangle(binaryReader));
    // The count is validated as the argument to readPoints, so nothing past the count is read when
    // it is out of range.
    polygonObject.setPoints(ShortPointCodec.readPoints(checkCount(binaryReader.readInt(), imageObjectArr[0]),
        binaryReader));
    imageObjectArr[0] = polygonObject;
    return true;
  }

  /**
   * Rejects negative counts and counts over record.getSize(), reporting the offending value. For
   * size 8, counts 0 to 8 pass and 9 throws IllegalArgumentException.
   */
  private static int checkCount(int count, Box record) {
    if (count < 0 || count > record.getSize()) {
      throw new IllegalArgumentException("Invalid point count: " + count);
    }
    return count;
  }

  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
    PolygonShape polygonObject = TypeHelper.cast(imageObject, PolygonShape.class);
    RectangleSerializer.writeRectangle(binaryWriter, polygonObject.getBounds());
    // The array length becomes the count, keeping it equal to the number of points written next.
    binaryWriter.writeInt(polygonObject.getPoints().length);
    ShortPointCodec.writePoints(binaryWriter, polygonObject.getPoints());
  }
}
