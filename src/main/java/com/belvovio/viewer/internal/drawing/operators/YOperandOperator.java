/*
 * Parses a PictureRecordY: one int index that is also the element count, followed by an array read
 * with one of three readers chosen by the record's flags. The array is stored as its picture, and
 * the record goes into records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.Point16ArrayReader;
import com.belvovio.viewer.internal.format.readers.PointFArrayReader;
import com.belvovio.viewer.internal.format.readers.SizeArrayReader;
import com.belvovio.viewer.internal.drawing.records.PictureRecordY;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class YOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        PictureRecordY pictureRecordY = new PictureRecordY(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        // Unlike the Ab handler this record has three array forms, but the index is again read
        // first because the array length comes from it.
        pictureRecordY.setIndex(input.readInt());
        // isStroked() is checked before isFilled(), so PointF is used when both are true. When
        // neither is true, SizeArrayReader is used.
        if (pictureRecordY.isStroked()) {
            pictureRecordY.setPicture(ArrayUtils2.wrap(PointFArrayReader.readPointFArray(pictureRecordY.getIndex(), input)));
        } else if (pictureRecordY.isFilled()) {
            pictureRecordY.setPicture(ArrayUtils2.wrap(Point16ArrayReader.readPoint16Array(pictureRecordY.getIndex(), input)));
        } else {
            pictureRecordY.setPicture(ArrayUtils2.wrap(SizeArrayReader.readSizeArray(pictureRecordY.getIndex(), input)));
        }
        r[0] = pictureRecordY;
        return true;
    }
}
