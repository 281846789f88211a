/*
 * Writes a body holding an index, an unsigned count and a rectangle array, choosing short or float
 * rectangle encoding from hasRectData.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.ShortRectangle;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectangleArrayL;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.records.writer.RecordArrayWriters;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ArcTo extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        RectangleArrayL rectangleArrayL = (RectangleArrayL) record;
        BinaryWriter writer = new BinaryWriter(outputStream);
        writer.writeInt32(rectangleArrayL.getIndex());
        // Masking with 0xFFFFFFFFL turns the int count into its unsigned 32-bit value, so -1 is
        // written as 4294967295 rather than sign-extended.
        writer.writeUInt32(rectangleArrayL.getCount() & 0xFFFFFFFFL);

        // The count field is written separately from the rectangle array, so the caller keeps
        // getCount consistent with getRects.
        if (rectangleArrayL.hasRectData()) {
            RecordArrayWriters.writeCellBlocks(TypeUtil.castArray(rectangleArrayL.getRects(), ShortRectangle[].class), writer);
        } else {
            RecordArrayWriters.writeMergeRecords(TypeUtil.castArray(rectangleArrayL.getRects(), FloatRectangle[].class), writer);
        }
    }
}
