/*
 * Reads and writes a PolylineShape record: a bounding rectangle, an int point count and that many
 * points in IntPointCodec's encoding. read checks the count against the incoming box's size before
 * reading points, then replaces slot 0 with the new shape. write produces the same three parts in
 * the same order, taking the count from the point array.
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
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.PolylineShape;

public class PolylineRecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    PolylineShape polylineObject = new PolylineShape(imageObjectArr[0]);
    polylineObject.setBounds(RectangleSerializer.readRectangle(binaryReader));
    // checkCount runs first as an argument, so an out-of-range count throws before IntPointCodec
    // consumes any point data.
    polylineObject.setPoints(IntPointCodec.readPoints(checkCount(binaryReader.readInt(), imageObjectArr[0]),
        binaryReader));
    imageObjectArr[0] = polylineObject;
    return true;
  }

  /**
   * A count must be between 0 and the record's size inclusive. With size 20, a count of 20 is
   * returned unchanged, while 21 throws IllegalArgumentException.
   */
  private static int checkCount(int count, Box record) {
    if (count < 0 || count > record.getSize()) {
      throw new IllegalArgumentException("Invalid point count: " + count);
    }
    return count;
  }

  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
    PolylineShape polylineObject = TypeHelper.cast(imageObject, PolylineShape.class);
    RectangleSerializer.writeRectangle(binaryWriter, polylineObject.getBounds());
    // The count precedes the points, as read expects, and equals the array length by construction.
    binaryWriter.writeInt(polylineObject.getPoints().length);
    IntPointCodec.writePoints(binaryWriter, polylineObject.getPoints());
  }
}
