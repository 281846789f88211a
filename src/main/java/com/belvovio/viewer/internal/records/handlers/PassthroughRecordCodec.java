/*
 * Handles a record with no payload. accepts reads nothing and only wraps value[0] in an EndRecord,
 * and apply writes nothing, so the stream position is left unchanged in both directions.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.EndRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

/**
 * Handler code with no additional format.
 */

public class PassthroughRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // The reader is not touched, so the next handler starts at the same position.
        value[0] = new EndRecord(value[0]);
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {}
}
