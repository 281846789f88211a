/*
 * Reads a path record into a PathRecord2: a point count, an offset to the point data measured from
 * the record start, and a trailing count. accepts jumps to the points only when the count is
 * positive, then realigns to 4 bytes before the final int. apply writes a zero count and a zero
 * offset, then the stored count.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.PathRecord2;
import com.belvovio.viewer.internal.serialization.records2.PixelArrayCodec;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class OptionalDataRecordHandler extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        // Record start, 8 bytes before the count field; the offset read next is relative to it.
        long startOffset = reader.getBaseStream().getPosition() - 8;
        PathRecord2 record = new PathRecord2(element[0]);

        int count = reader.readInt32();
        int offset = reader.readInt32();
        if (count > 0) {
            // A start of 100 with an offset of 24 moves the stream to 124, where count points are
            // read.
            reader.getBaseStream().seek(startOffset + offset, 0);
            record.setPoints(PixelArrayCodec.readPixels(reader, count));
        }
        // Alignment runs whether or not points were read, so the trailing count comes from the
        // next 4-byte boundary.
        ArrayIo.alignRead(reader, 4);
        record.setCount(reader.readInt32());
        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        PathRecord2 record = TypeHelper.castAs(element, PathRecord2.class);
        if (record.getPoints() != null) {
            throw new NotImplementedException2();
        }
        // Zero count and zero offset, so accepts on this output skips the seek and goes straight
        // to the count.
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(record.getCount());
    }
}
