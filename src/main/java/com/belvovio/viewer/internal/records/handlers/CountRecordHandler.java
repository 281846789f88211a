/*
 * Round-trips a record whose payload is a single 32-bit tiling value: accepts stores the int in a
 * TilingRecord, and apply writes it back.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.TilingRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CountRecordHandler extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        TilingRecord record = new TilingRecord(element[0]);
        record.setTiling(reader.readInt32());
        // The decoded record goes back to the caller through the one-slot array, as in the other
        // handlers here.
        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        TilingRecord record = TypeHelper.castAs(element, TilingRecord.class);
        writer.writeInt(record.getTiling());
    }

}
