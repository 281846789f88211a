/*
 * Reads and writes a CounterRecord2 whose body is a rectangle handled by RectCodec, followed by a
 * 32-bit count. accepts puts the parsed record in slot 0 and always returns true; apply writes the
 * rectangle and then the count, in the order they were read.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.serialization.records2.RectCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.CounterRecord2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes a record holding a rect value and a count.
 */
public class TextRecordHandler2 extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 stream, RasterizationState pageState) {
        CounterRecord2 text = new CounterRecord2(elements[0]);
        text.setRect(RectCodec.read(stream));
        // The count follows the rectangle in the stream, so it can only be read after RectCodec
        // has consumed the rectangle.
        text.setCount(stream.readInt32());
        elements[0] = text;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter stream, PageCursor pageCursor) {
        CounterRecord2 text = TypeHelper.as(element, CounterRecord2.class);
        RectCodec.write(stream, text.getRect());
        // The count must come after the rectangle to match the order accepts reads.
        stream.writeInt32(text.getCount());
    }
}
