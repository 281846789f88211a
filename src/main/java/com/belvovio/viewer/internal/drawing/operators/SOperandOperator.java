/*
 * Parses a PictureRecordS: an opacity float, an int of flags, then an image array read by one of
 * three readers. getFlags4() supplies the array's element count, and the record is stored back in
 * records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.Point16ArrayReader;
import com.belvovio.viewer.internal.format.readers.PointFArrayReader;
import com.belvovio.viewer.internal.format.readers.SizeArrayReader;
import com.belvovio.viewer.internal.drawing.records.PictureRecordS;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class SOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        PictureRecordS pictureRecordS = new PictureRecordS(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        pictureRecordS.setOpacity(input.readFloat());
        // The stream order is opacity, flags, then the array. getFlags4() is called on the record
        // only after both setters have run.
        pictureRecordS.setFlags(input.readInt());
        // As in the other picture handlers, isStroked() takes precedence over isFilled(). Stroked
        // reads PointF elements, filled reads Point16 elements, and anything else reads Size
        // elements.
        if (pictureRecordS.isStroked()) {
            pictureRecordS.setImage(ArrayUtils2.wrap(PointFArrayReader.readPointFArray(pictureRecordS.getFlags4(), input)));
        } else if (pictureRecordS.isFilled()) {
            pictureRecordS.setImage(ArrayUtils2.wrap(Point16ArrayReader.readPoint16Array(pictureRecordS.getFlags4(), input)));
        } else {
            pictureRecordS.setImage(ArrayUtils2.wrap(SizeArrayReader.readSizeArray(pictureRecordS.getFlags4(), input)));
        }
        r[0] = pictureRecordS;
        return true;
    }
}
