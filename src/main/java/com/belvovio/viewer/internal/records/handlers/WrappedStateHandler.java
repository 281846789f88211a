/*
 * Turns the element in slot 0 of the caller's array into a LinkRecord whose only payload is an
 * extended header, and writes that header back. Unlike the other record handlers, no rectangle or
 * count comes before the data; ExtendedHeaderCodec owns the whole encoding in both directions.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.serialization.records2.ExtendedHeaderCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.LinkRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes a {@link LinkRecord} whose target is stored as an extended header.
 */
public class WrappedStateHandler extends DefaultHandler {

    @Override
    public boolean accepts(final Element2[] elements, final InputStreamReader2 reader, final RasterizationState state) {
        LinkRecord record = new LinkRecord(elements[0]);

        record.setTarget(ExtendedHeaderCodec.readExtendedHeader(reader));

        elements[0] = record;
        return true;
    }

    @Override
    public void apply(final Element2 element, final BinaryWriter writer, final PageCursor cursor) {
        // Writes only the target, the same single field accepts reads, so reading and writing stay
        // symmetric.
        ExtendedHeaderCodec.writeExtendedHeader(writer, TypeHelper.cast(element, LinkRecord.class).getTarget());
    }
}
