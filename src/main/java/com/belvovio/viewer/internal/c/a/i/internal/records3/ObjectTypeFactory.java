/*
 * Turns a generic box into a specific shape chosen only by its numeric type code. read consumes no
 * bytes from the reader: it picks the shape class, copies the size across and puts the new shape
 * in slot 0. Codes not listed return false and leave the slot untouched, so the caller can tell
 * the record was not handled.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.ArcShape;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Box;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.EllipseShape;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.ItemCollection2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.LineShape;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.PieShape;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.RoundRectShape;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Shape;

public class ObjectTypeFactory extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext readContext) {
    Shape baseImageObject;
    // Each listed code maps to one shape class. For example, a box of type 59 becomes a LineShape
    // with the box's size, while type 62 hits the default branch and returns false.
    switch (imageObjectArr[0].getType()) {
      case 65:
        baseImageObject = new EllipseShape();
        break;
      case 68:
        baseImageObject = new RoundRectShape();
        break;
      case 59:
        baseImageObject = new LineShape();
        break;
      case 60:
        baseImageObject = new ArcShape();
        break;
      case 61:
        baseImageObject = new PieShape();
        break;
      case 66:
        baseImageObject = new ItemCollection2();
        break;
      default:
        return false;
    }
    // The new shapes are built without the original box, so size is the only value carried over
    // from it.
    baseImageObject.setSize(imageObjectArr[0].getSize());
    imageObjectArr[0] = baseImageObject;
    return true;
  }

  /**
   * Writes nothing, matching read, which takes no bytes from the stream.
   */
  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
  }
}
