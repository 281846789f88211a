/*
 * Converts records that hold a single RGB value between the stream and an IndexRecord. Reading
 * wraps the caller's element, reads the value through ColorIo and stores it with setIndex, then
 * puts the typed record into the caller's array. Writing casts back and emits the value through
 * ColorIo in the same form.
 */
package com.belvovio.viewer.internal.imaging.graphics.drawing.metafile.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.IndexRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes records that hold a single color.
 */
public class IndexRecordHandler extends DefaultHandler {

    /**
     * Slot 0 of the array is replaced by the IndexRecord built here; the method always returns
     * true.
     */
    @Override
    public boolean accepts(Element2[] elementPointer, InputStreamReader2 dataReader,
                           RasterizationState rasterizationState) {
        IndexRecord value = new IndexRecord(elementPointer[0]);
        value.setIndex(ColorIo.readRgb(dataReader));
        elementPointer[0] = value;
        return true;
    }

    /**
     * The element must be an IndexRecord; its one RGB value is the whole payload written.
     */
    @Override
    public void apply(Element2 element, BinaryWriter dataWriter, PageCursor pageCursor) {
        IndexRecord value = TypeHelper.cast(element, IndexRecord.class);
        ColorIo.writeRgb(dataWriter, value.getIndex());
    }

}
