/*
 * Reads and writes a record whose whole body is a single point, stored as the extent of a
 * ScaledExtentRecord. accepts and apply both go through PointIo, so the layout is the same in both
 * directions.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ScaledExtentRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ItemIdRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 reader, RasterizationState state) {
        ScaledExtentRecord record = new ScaledExtentRecord(elements[0]);
        record.copyExtentTo(PointIo.readPoint(reader));
        elements[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter cp, PageCursor index) {
        // Only the extent is written, so nothing else the record holds is emitted for this record.
        PointIo.writePoint(cp, TypeHelper.cast(element, ScaledExtentRecord.class).getExtent());
    }
}
