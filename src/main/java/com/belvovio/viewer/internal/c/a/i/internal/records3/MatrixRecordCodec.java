/*
 * Reads and writes a record made of a bounding rectangle followed by two integer points, held in a
 * BoundsPointsShape. read and write use the same field order (rectangle, first point, second
 * point), so a written shape reads back with the same layout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.BoundsPointsShape;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Box;

public class MatrixRecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext readContext) {
    // Wraps the incoming box. The new shape replaces it in slot 0, and true tells the caller the
    // record was consumed.
    BoundsPointsShape matRecordObject = new BoundsPointsShape(imageObjectArr[0]);
    matRecordObject.setBounds(RectangleSerializer.readRectangle(binaryReader));
    matRecordObject.setFirstPoint(IntPointCodec.readPoint(binaryReader));
    matRecordObject.setSecondPoint(IntPointCodec.readPoint(binaryReader));
    imageObjectArr[0] = matRecordObject;
    return true;
  }

  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
    // A plain cast, so any other Box type throws ClassCastException here before anything is
    // written.
    BoundsPointsShape matRecordObject = (BoundsPointsShape) imageObject;
    RectangleSerializer.writeRectangle(binaryWriter, matRecordObject.getBounds());
    IntPointCodec.writePoint(binaryWriter, matRecordObject.getFirstPoint());
    IntPointCodec.writePoint(binaryWriter, matRecordObject.getSecondPoint());
  }
}
