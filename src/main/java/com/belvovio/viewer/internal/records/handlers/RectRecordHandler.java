/*
 * Reads and writes a FrameExtentRecord whose body is one point handled by PointCodec. accepts
 * stores the parsed record in slot 0 and always returns true; apply writes the point with the same
 * codec, so both directions share one byte layout.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.common.core.imaging.records.codecs.PointCodec;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.FrameExtentRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes a record holding a single point value.
 */
public class RectRecordHandler extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 stream, RasterizationState pageState) {
        FrameExtentRecord frameExtentRecord = new FrameExtentRecord(elements[0]);
        frameExtentRecord.setPoint(PointCodec.read(stream));
        elements[0] = frameExtentRecord;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter stream, PageCursor pageCursor) {
        // The element must be a FrameExtentRecord, as built by accepts.
        PointCodec.write(stream, TypeHelper.as(element, FrameExtentRecord.class).getPoint());
    }
}
