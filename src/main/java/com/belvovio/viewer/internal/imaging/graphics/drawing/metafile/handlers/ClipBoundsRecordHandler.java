/*
 * Converts clip records that carry only a bounds rectangle between the stream and a
 * ClipBoundsRecord. Reading builds the typed record around the caller's element, copies in one
 * rectangle from RectIo and swaps the record into the caller's array. Writing casts back to
 * ClipBoundsRecord and writes that rectangle, matching the read layout field for field.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.drawing.binary.ClipBoundsRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes clip records that hold only bounds.
 */
public class ClipBoundsRecordHandler extends DefaultHandler {

    /**
     * Slot 0 of the array is replaced with the new ClipBoundsRecord, so callers must read the
     * element back from the array after this returns. The method returns true on every call.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        ClipBoundsRecord value = new ClipBoundsRecord(elementPointer[0]);
        value.copyBoundsTo(RectIo.readRect(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * Writes only the bounds; the element must be a ClipBoundsRecord or the cast fails.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        ClipBoundsRecord value = TypeHelper.cast(element, ClipBoundsRecord.class);
        RectIo.writeRect(dataWriter, value.getBounds());
    }

}
