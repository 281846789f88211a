/*
 * Parses a PictureRecordT: a scale float, three ints, then a bitmap array whose reader depends on
 * isVisible() and whose element count is the third int. The record is stored back into records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.Point16ArrayReader;
import com.belvovio.viewer.internal.format.readers.SizeArrayReader;
import com.belvovio.viewer.internal.drawing.records.PictureRecordT;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class TOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        PictureRecordT pictureRecordT = new PictureRecordT(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        // The stream order is scale, left, top, rotation, and the array read starts only after all
        // four.
        pictureRecordT.setScale(input.readFloat());
        pictureRecordT.setLeft(input.readInt());
        pictureRecordT.setTop(input.readInt());
        pictureRecordT.setRotation(input.readInt());
        // getRotation() is passed as the element count. When isVisible() is true Point16 elements
        // are read, otherwise Size elements; unlike the R, S, X and Y handlers, there is no PointF
        // path here.
        if (pictureRecordT.isVisible()) {
            pictureRecordT.setBitmap(ArrayUtils2.wrap(Point16ArrayReader.readPoint16Array(pictureRecordT.getRotation(), input)));
        } else {
            pictureRecordT.setBitmap(ArrayUtils2.wrap(SizeArrayReader.readSizeArray(pictureRecordT.getRotation(), input)));
        }
        r[0] = pictureRecordT;
        return true;
    }
}
