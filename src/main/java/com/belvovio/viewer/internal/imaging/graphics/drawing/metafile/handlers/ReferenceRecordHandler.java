/*
 * Converts records holding one value read and written by RectCodec to and from a ReferenceRecord,
 * where the value is kept as the effect. Reading wraps the caller's element, sets the effect from
 * RectCodec and stores the typed record back in the caller's array. Writing casts back and passes
 * the effect to RectCodec in the same form.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.serialization.records2.RectCodec;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ReferenceRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes records that hold a single value handled by {@link RectCodec}.
 */
public class ReferenceRecordHandler extends DefaultHandler {

    /**
     * The caller's array slot ends up holding the ReferenceRecord, not the element passed in; the
     * method returns true on every call.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        ReferenceRecord value = new ReferenceRecord(elementPointer[0]);
        value.setEffect(RectCodec.readRect(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * The effect is the only data written; a non-ReferenceRecord element fails the cast.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        ReferenceRecord value = TypeHelper.cast(element, ReferenceRecord.class);
        RectCodec.writeRect(dataWriter, value.getEffect());
    }

}
