/*
 * Turns a generic element into a LevelRecord by reading a single 32-bit integer, and writes that
 * integer back. accepts stores the new record in slot 0 and always returns true; apply writes
 * exactly the four bytes that accepts read.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.LevelRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes a record holding a single integer value.
 */
public class IndexRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 stream, RasterizationState pageState) {
        LevelRecord levelRecord = new LevelRecord(elements[0]);
        levelRecord.setLevel(stream.readInt32());
        elements[0] = levelRecord;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter stream, PageCursor pageCursor) {
        // The element must be the LevelRecord built by accepts, because only that type carries the
        // level.
        stream.writeInt32(TypeHelper.as(element, LevelRecord.class).getLevel());
    }
}
