/*
 * Moves one point between the stream and a BoundsRecord3. PointIo.readPoint parses it on input and
 * PointIo.writePoint emits it on output, so the point's byte layout is defined only in PointIo.
 * accepts stores the typed record in value[0], and apply writes the point back from getBounds.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord3;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler for records with a single point value.
 */

public class HandleRecordCodec extends DefaultHandler {
    //CHECKSTYLE:OFF
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {

        // Built from the element in value[0], which the caller passes as an in/out slot.
        BoundsRecord3 record = new BoundsRecord3(value[0]);

        // The parsed point goes into copyBoundsTo; apply later reads it back through getBounds.
        record.copyBoundsTo(PointIo.readPoint(reader));

        value[0] = record;
        return true;
    }

    //CHECKSTYLE:ON
    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        BoundsRecord3 ft = TypeHelper.cast(target, BoundsRecord3.class);
        // Writes the same point that accepts read, so the two methods consume and produce the same
        // number of bytes.
        PointIo.writePoint(writer, ft.getBounds());
    }
}
