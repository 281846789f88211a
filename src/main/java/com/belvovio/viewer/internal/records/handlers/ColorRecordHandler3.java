/*
 * Turns a generic element into a BoundsRecord2 by reading its bounds with BoundsCodec, and writes
 * those bounds back with the same codec. accepts replaces slot 0 of the array and always returns
 * true; apply expects a BoundsRecord2 such as accepts builds.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.common.core.imaging.records.codecs.BoundsCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes a record holding bounds.
 */
public class ColorRecordHandler3 extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 stream, RasterizationState pageState) {
        BoundsRecord2 boundsRecord = new BoundsRecord2(elements[0]);
        boundsRecord.setBounds(BoundsCodec.read(stream));
        elements[0] = boundsRecord;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter stream, PageCursor pageCursor) {
        // Writes exactly the field that accepts reads, so reading and writing use the same layout.
        BoundsCodec.write(stream, TypeHelper.as(element, BoundsRecord2.class).getBounds());
    }
}
