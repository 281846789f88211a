/*
 * Decodes and encodes a clip-path shape record whose whole payload is one drawing style, handled
 * by DrawingStyleCodec. read wraps the incoming box in a ClipPathShape, reads the style into it
 * and puts the new shape in the array slot. write emits only that style, so the bytes it writes
 * match what read consumes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records4.DrawingStyleCodec;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.Box;
import com.belvovio.viewer.internal.vendor.graphics.imaging.model.vector.shapes.objects.ClipPathShape;

public class ClipPathRecordCodec extends RecordReaderBase {
  @Override
  public boolean read(Box[] imageObjectArr, BinaryReader binaryReader, ReadContext recordReadResult) {
    // The caller passes the current box in slot 0 and gets the replacement back in the same slot.
    // True reports that the record was handled.
    ClipPathShape clipPathObject = new ClipPathShape(imageObjectArr[0]);
    clipPathObject.setStyle(DrawingStyleCodec.readDrawingStyle(binaryReader));
    imageObjectArr[0] = clipPathObject;
    return true;
  }

  @Override
  public void write(Box imageObject, BinaryWriter binaryWriter, WriteContext writeContext) {
    // Only the style is written, which mirrors read. imageObject is expected to be a
    // ClipPathShape, as read produces.
    DrawingStyleCodec.writeDrawingStyle(binaryWriter,
        TypeHelper.cast(imageObject, ClipPathShape.class).getStyle());
  }
}
