/*
 * Handles a clip record as an int flags field followed by a pixel array. accepts reads them into a
 * ClipRecord2, and apply writes them back in the same order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.ClipRecord2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.serialization.records2.PixelArrayCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class IndexedRecordHandler extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        ClipRecord2 record = new ClipRecord2(element[0]);
        record.setFlags(reader.readInt32());
        record.setClip(PixelArrayCodec.readPixelArray(reader));
        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        // An element of another type is not rejected: a new ClipRecord2 is built from it, and the
        // flags and clip written are whatever that constructor sets.
        ClipRecord2 record = element instanceof ClipRecord2
                ? (ClipRecord2) element : new ClipRecord2(element);
        writer.writeInt(record.getFlags());
        PixelArrayCodec.writePixelArray(writer, record.getClip());
    }
}
