/*
 * Reads and writes a path record body as a bounding rectangle followed by a point.
 * RectangleSerializer handles the rectangle and PointHelper the point. read returns a PathRecord2
 * through slot 0 of the caller's array, and write emits the two parts in the same order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.PathRecord2;
import com.belvovio.viewer.internal.binarywriter.PointHelper;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class PathRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        PathRecord2 path = new PathRecord2(boxBox[0]);
        // The bounds come before the point on the stream, and write follows the same order.
        // Reading the point first would take its bytes from the rectangle.
        path.setBounds(RectangleSerializer.readRectangle(binaryReader));
        path.setPoint(PointHelper.readPoint(binaryReader));
        boxBox[0] = path;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        // write expects a PathRecord2, which is the type read places in slot 0.
        PathRecord2 path = TypeHelper.castTo(box, PathRecord2.class);
        RectangleSerializer.writeRectangle(binWriter, path.getBounds());
        PointHelper.writePoint(binWriter, path.getPoint());
    }
}
