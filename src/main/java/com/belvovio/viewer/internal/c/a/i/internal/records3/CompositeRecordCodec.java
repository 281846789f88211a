/*
 * Decodes a composite record into a CompositeShape holding fixed geometry, integer fields, an
 * embedded record stream, a color and two bitmaps. The fixed part is read strictly in stream
 * order, including four descriptor values for each bitmap. Only once both descriptors are in hand
 * are the two bitmaps read through WmfBitmapRecord. Each WmfBitmapRecord gets the record's start
 * position and size, so the reader must sit 8 bytes into the record when read is called.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records4.RecordStreamHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.binarywriter.WmfBitmapRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Box;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.CompositeShape;

public class CompositeRecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    // This is taken before any field is read. The reader is assumed to be 8 bytes past the
    // record's start, so subtracting 8 gives the start position handed to both bitmap readers
    // below. Reading anything first would shift it.
    long recordStartPosition = binaryReader.getStream()
        .getPosition() - 8;

    CompositeShape compositeObject = new CompositeShape(imageObjectArr[0]);
    compositeObject.setBounds(RectangleSerializer.readRectangle(binaryReader));
    // Exactly three points follow the bounds, so the array size is fixed rather than read from the
    // stream.
    Point2[] points = new Point2[3];
    points[0] = IntPointCodec.readPoint(binaryReader);
    points[1] = IntPointCodec.readPoint(binaryReader);
    points[2] = IntPointCodec.readPoint(binaryReader);
    compositeObject.setPoints(points);
    compositeObject.setField1(binaryReader.readInt());
    compositeObject.setField2(binaryReader.readInt());
    compositeObject.setField3(binaryReader.readInt());
    compositeObject.setField4(binaryReader.readInt());
    compositeObject.setRecordStream(RecordStreamHelper.readRecordStream(binaryReader));
    compositeObject.setColor(ColorIoUtils.readColor(binaryReader));
    compositeObject.setField5(binaryReader.readInt());
    // Descriptor of the first bitmap. It is kept in locals, not on the shape, and used only to
    // build the first WmfBitmapRecord.
    int offset1 = binaryReader.readInt();
    int size1 = binaryReader.readInt();
    int colorUsage1 = binaryReader.readInt();
    int bitCount1 = binaryReader.readInt();
    compositeObject.setField6(binaryReader.readInt());
    compositeObject.setField7(binaryReader.readInt());
    compositeObject.setField8(binaryReader.readInt());
    // Descriptor of the second bitmap, read after three more shape fields. The layout interleaves
    // them this way, so the order of these reads must not change.
    int offset2 = binaryReader.readInt();
    int size2 = binaryReader.readInt();
    int colorUsage2 = binaryReader.readInt();
    int bitCount2 = binaryReader.readInt();
    // Bitmap bodies come last, the first before the second. Both use the same start position, plus
    // the size and bitmap info from the shape.
    compositeObject.setBitmap1(new WmfBitmapRecord(recordStartPosition, compositeObject.getSize(), offset1, size1, colorUsage1, bitCount1, compositeObject.getBitmapInfo()).readBitmap(binaryReader));
    compositeObject.setBitmap2(new WmfBitmapRecord(recordStartPosition, compositeObject.getSize(), offset2, size2, colorUsage2, bitCount2, compositeObject.getBitmapInfo()).readBitmap(binaryReader));
    imageObjectArr[0] = compositeObject;
    return true;
  }
}
