/*
 * Decodes a fill record into a FillRecord3 that replaces element[0], reading a type, a brush, a
 * count and a length-prefixed byte block in that order; apply writes none of these back.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.FillRecord3;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records3.BrushRecordIo;

public class ArrayRecordHandler2 extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        FillRecord3 record = new FillRecord3(element[0]);
        record.setType(reader.readInt32());
        record.setFill(BrushRecordIo.readBrushRecord(reader));
        record.setCount(reader.readInt32());
        record.setLength(reader.readInt32());
        // Data bytes are read only for a positive length; with a length of 0 or less nothing more
        // is consumed and the data stays unset.
        if (record.getLength() > 0) {
            record.setData(reader.readBytes(record.getLength()));
        }
        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        // No bytes are written here; 2 is the index RecordDispatcher.apply sets for records it
        // does not encode, where only index 0 makes it emit bytes.
        pageCursor.index = 2;
    }
}
