/*
 * Reads a rectangle through RectIo and hands it to a StrokeRecord2 as its matrix; apply writes
 * that matrix back with RectIo, so the body holds no other fields.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.StrokeRecord2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TrailerRecordHandler extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        StrokeRecord2 record = new StrokeRecord2(element[0]);
        // Nothing besides the rectangle is read, so the record body is exactly what
        // RectIo.readRect consumes.
        record.copyMatrixTo(RectIo.readRect(reader));
        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        RectIo.writeRect(writer, TypeHelper.castAs(element, StrokeRecord2.class).getMatrix());
    }
}
