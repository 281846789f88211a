/*
 * Parses a PathRecordX: x and y ints, a RectReader2 matrix, then an element count and a picture
 * array whose reader is picked by isStroked() and isFilled(). The record is stored in records[0].
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.format.readers.Point16ArrayReader;
import com.belvovio.viewer.internal.format.readers.PointFArrayReader;
import com.belvovio.viewer.internal.format.readers.RectReader2;
import com.belvovio.viewer.internal.format.readers.SizeArrayReader;
import com.belvovio.viewer.internal.drawing.records.PathRecordX;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class XOperandOperator extends RecordHandler {
    @Override
    public boolean handle(RecordBase[] r, OutputSink output) {
        PathRecordX pathRecordX = new PathRecordX(r[0]);
        InputStreamReader2 input = new InputStreamReader2(output);
        pathRecordX.setX(input.readInt());
        pathRecordX.setY(input.readInt());
        pathRecordX.setMatrix(RectReader2.readRect(input).getValue());
        // The count is read after the matrix, not next to x and y, and it sets how many elements
        // the chosen array reader consumes.
        pathRecordX.setCount(input.readInt());
        // Stroked takes precedence over filled. Stroked reads PointF elements, filled reads
        // Point16 elements, and the remaining case reads Size elements; each result is wrapped
        // with ArrayUtils2.wrap before being set.
        if (pathRecordX.isStroked()) {
            pathRecordX.setPicture(ArrayUtils2.wrap(PointFArrayReader.readPointFArray(pathRecordX.getCount(), input)));
        } else if (pathRecordX.isFilled()) {
            pathRecordX.setPicture(ArrayUtils2.wrap(Point16ArrayReader.readPoint16Array(pathRecordX.getCount(), input)));
        } else {
            pathRecordX.setPicture(ArrayUtils2.wrap(SizeArrayReader.readSizeArray(pathRecordX.getCount(), input)));
        }
        r[0] = pathRecordX;
        return true;
    }
}
