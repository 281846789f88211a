/*
 * Maps a stroke record to a StrokeRecord holding an int weight followed by a path record, and
 * reads and writes the two fields in the same order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.StrokeRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records3.PathRecordIo;

public class ColorRecordHandler2 extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        StrokeRecord record = new StrokeRecord(element[0]);
        record.setWeight(reader.readInt32());
        record.setStroke(PathRecordIo.readPathRecord(reader));
        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        // A plain cast, so an element that is not a StrokeRecord throws ClassCastException before
        // anything is written.
        StrokeRecord record = (StrokeRecord) element;
        writer.writeInt(record.getWeight());
        PathRecordIo.writePathRecord(writer, record.getStroke());
    }
}
