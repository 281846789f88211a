/*
 * Converts a bounds-only record between its stream form and an in-memory BoundsRecord. Reading
 * wraps the incoming element in a BoundsRecord, fills its bounds from one rectangle read by
 * RectIo, and stores the new record back in the caller's array slot. Writing emits that same
 * rectangle, so a record read here and then written keeps its layout.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes records that hold only bounds.
 */
public class BoundsRecordHandler extends DefaultHandler {

    /**
     * The array works as an in/out parameter: slot 0 holds the generic element on entry and the
     * typed record on return. The result is always true because nothing read is checked.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        BoundsRecord value = new BoundsRecord(elementPointer[0]);
        value.copyBoundsTo(RectIo.readRect(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * The element must be a BoundsRecord for the cast to succeed; only its bounds rectangle is
     * written, in the same form accepts reads.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        BoundsRecord value = TypeHelper.cast(element, BoundsRecord.class);
        RectIo.writeRect(dataWriter, value.getBounds());
    }

}
