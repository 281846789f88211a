/*
 * Handles a path record as an int command count followed by a record read and written by
 * FontRecordCodec, stored in a PathRecord. Both directions use the same field order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.PathRecord;
import com.belvovio.viewer.internal.serialization.records2.FontRecordCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SizedRecordHandler extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        PathRecord record = new PathRecord(element[0]);

        // The count is stored as read and is not passed to the codec, which reads its record
        // without it.
        record.setCommandCount(reader.readInt32());
        record.setPath(FontRecordCodec.readFontRecord(reader));

        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        PathRecord record = TypeHelper.castAs(element, PathRecord.class);
        // The count comes first and the codec output second, matching the read order so that
        // output from apply decodes through accepts.
        writer.writeInt(record.getCommandCount());
        FontRecordCodec.writeFontRecord(writer, record.getPath());
    }
}
