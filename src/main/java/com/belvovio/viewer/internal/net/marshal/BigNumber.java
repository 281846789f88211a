/*
 * Serializes a rectangle-array record body with no index field: an unsigned 32-bit count followed
 * by the rectangles, written as short or float rectangles depending on hasRectData.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectangleArray;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class BigNumber extends com.belvovio.viewer.internal.records.writer.RecordWriter {

    @Override
    
    public void writeBody(RecordHeader record, AsyncStream stream) {
        RectangleArray rectangleArray = (RectangleArray) record;
        BinaryWriter recordWriter = new BinaryWriter(stream);

        // The count is the only header field here. Even with a count of 0, the array write below
        // still runs.
        recordWriter.writeUInt32(rectangleArray.getCount() & 0xFFFFFFFFL);

        // The branch changes only the per-rectangle encoding; the same getRects array is written
        // either way.
        if (rectangleArray.hasRectData()) {
            RecordArrayWriters.writeCellBlocks(TypeUtil.castArray(rectangleArray.getRects(), ShortRectangle[].class), recordWriter);
        } else {
            RecordArrayWriters.writeMergeRecords(TypeUtil.castArray(rectangleArray.getRects(), FloatRectangle[].class), recordWriter);
        }
    }
}
