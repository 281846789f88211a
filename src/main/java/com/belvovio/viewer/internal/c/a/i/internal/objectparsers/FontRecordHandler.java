/*
 * Replaces the first record with a BasicRecord that holds a width, a height and an array of
 * rectangles read from the stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BasicRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.FloatRectangleReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.RectangleReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class FontRecordHandler extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream2 stream) {
        BasicRecord basicRecord = new BasicRecord(records[0]);
        BinaryReader binaryReader = new BinaryReader(stream);
        basicRecord.setWidth(binaryReader.readInt());
        basicRecord.setHeight(binaryReader.readInt());
        // The height value is the rectangle count, so it has to be read before this branch;
        // isHidden chooses float rectangles and otherwise integer rectangles are read.
        if (basicRecord.isHidden()) {
            basicRecord.setFillStyle(Array2.wrapArray(FloatRectangleReader.readFloatRectangles(basicRecord.getHeight(), binaryReader)));
        } else {
            basicRecord.setFillStyle(Array2.wrapArray(RectangleReader.readRectangles(basicRecord.getHeight(), binaryReader)));
        }

        // The caller sees the decoded record through records[0], and true is returned.
        records[0] = basicRecord;
        return true;
    }
}
