/*
 * Reads and writes a record made of a rectangle followed by a size, kept in a StyledRecord. RectIo
 * and SizeIo define the two layouts. The rectangle-then-size order must be the same in accepts and
 * apply, or a round trip would put each value in the other's place.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.records3.SizeIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.StyledRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler code that reads a rectangle and a size attribute.
 */

public class PointPairRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        StyledRecord record = new StyledRecord(value[0]);
        // The rectangle is copied into the attributes and the size into the styles; apply reads
        // them back from the same two places.
        record.copyAttributesTo(RectIo.readRect(reader));
        record.copyStylesTo(SizeIo.readSize(reader));
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 val, BinaryWriter writer, PageCursor context) {
        StyledRecord record = TypeHelper.cast(val, StyledRecord.class);
        // The rectangle is written before the size to mirror the read order.
        RectIo.writeRect(writer, record.getAttributes());
        SizeIo.writeSize(writer, record.getStyles());
    }
}
