/*
 * Encodes an AdaptiveResampler as two floating-point rectangles followed by a 32-bit integer.
 * readHeader fills the element in that order and process writes the fields in the same order,
 * which the format needs because the fields are read by position alone.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.h.j.c.c.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class CompositeCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        AdaptiveResampler resampler = new AdaptiveResampler(elements[0]);
        // The first rectangle read goes to the first slot and the second to the second; swapping
        // these calls would swap the two rectangles on every round trip.
        resampler.setFirstRectangle(RectangleFCodec.readRectangleF(reader));
        resampler.setSecondRectangle(RectangleFCodec.readRectangleF(reader));
        resampler.setValue(reader.readInt32());

        elements[0] = resampler;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        AdaptiveResampler resampler = TypeHelper.castTo(element, AdaptiveResampler.class);
        RectangleFCodec.writeRectangleF(resampler.getFirstRectangle(), writer);
        RectangleFCodec.writeRectangleF(resampler.getSecondRectangle(), writer);
        writer.writeInt32(resampler.getValue());
    }
}
