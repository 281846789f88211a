/*
 * Discards a record's body by moving the stream position forward without creating a typed record,
 * so elements[0] is left as it was. apply writes nothing and sets the cursor status to 2.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class SkipRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 input, RasterizationState state) {
        // skip the record body; the size includes the 8-byte header
        int sz = elements[0].getSize() - 8;
        // The position moves relative to where the reader stands, so a size of 20 moves it ahead
        // by 12 bytes.
        input.getBaseStream().setPosition(input.getBaseStream().getPosition() + sz);
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter cp, PageCursor index) {
        index.status = 2;
    }
}
