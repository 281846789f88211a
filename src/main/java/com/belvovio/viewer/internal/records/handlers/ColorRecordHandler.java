/*
 * Reads and writes a four-int record as a RangeRecord holding start, end and step. The fourth int
 * is consumed on read so the stream stays aligned, and it is always written back as zero.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.RangeRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class ColorRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        RangeRecord record = new RangeRecord(elements[0]);
        record.setStart(reader.readInt());
        record.setEnd(reader.readInt());
        record.setStep(reader.readInt());
        // fourth value is read and ignored
        reader.readInt();
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter cp, PageCursor index) {
        // An element that is not already a RangeRecord is wrapped in a new one, so apply takes any
        // element type instead of failing on a cast.
        RangeRecord record = element instanceof RangeRecord
                ? (RangeRecord) element : new RangeRecord(element);
        cp.writeInt(record.getStart());
        cp.writeInt(record.getEnd());
        cp.writeInt(record.getStep());
        cp.writeInt(0);
    }
}
