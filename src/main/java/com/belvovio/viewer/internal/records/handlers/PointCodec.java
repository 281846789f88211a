/*
 * Reads and writes a BoundsWeightRecord made of a point read with PointIo, followed by an RGB
 * value read with ColorIo and stored as the record's weight. apply writes the same two parts in
 * the same order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.BoundsWeightRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PointCodec extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] outElement, InputStreamReader2 reader, RasterizationState state) {
        BoundsWeightRecord rec = new BoundsWeightRecord(outElement[0]);
        rec.copyBoundsTo(PointIo.readPoint(reader));
        // The colour has to follow the point. The reader is sequential, so swapping these two
        // reads would misplace both fields.
        rec.setWeight(ColorIo.readRgb(reader));
        outElement[0] = rec;
        return true;
    }

    @Override
    public void apply(Element2 inElement, BinaryWriter writer, PageCursor cursor) {
        BoundsWeightRecord rec = TypeHelper.cast(inElement, BoundsWeightRecord.class);
        // The write order mirrors accepts: point data first, then the RGB weight.
        PointIo.writePoints(writer, rec.getBounds());
        ColorIo.writeRgb(writer, rec.getWeight());
    }
}
