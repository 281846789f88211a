/*
 * Parses a PictureRecordR: an int mode, then an array whose element count is that mode and whose
 * reader is chosen by the record's flags. The wrapped array is stored as its picture, and the
 * record goes back into records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.Point16ArrayReader;
import com.belvovio.viewer.internal.format.readers.PointFArrayReader;
import com.belvovio.viewer.internal.format.readers.SizeArrayReader;
import com.belvovio.viewer.internal.core.engine.graphics.drawing.records.PictureRecordR;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ROperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        PictureRecordR pictureRecordR = new PictureRecordR(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        // getMode() is reused below as the element count, so this read must come before the array
        // read.
        pictureRecordR.setMode(input.readInt());
        // isStroked() is tested first, so a record that is both stroked and filled takes the
        // PointFArrayReader path. SizeArrayReader is used only when neither holds.
        if (pictureRecordR.isStroked()) {
            pictureRecordR.setPicture(ArrayUtils2.wrap(PointFArrayReader.readPointFArray(pictureRecordR.getMode(), input)));
        } else if (pictureRecordR.isFilled()) {
            pictureRecordR.setPicture(ArrayUtils2.wrap(Point16ArrayReader.readPoint16Array(pictureRecordR.getMode(), input)));
        } else {
            pictureRecordR.setPicture(ArrayUtils2.wrap(SizeArrayReader.readSizeArray(pictureRecordR.getMode(), input)));
        }
        r[0] = pictureRecordR;
        return true;
    }
}
