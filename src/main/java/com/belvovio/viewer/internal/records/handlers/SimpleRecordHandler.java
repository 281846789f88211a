/*
 * Stores one 32-bit rotation value: accepts reads it into a RotationRecord that replaces
 * element[0], and apply writes it back as a single int.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.RotationRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class SimpleRecordHandler extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] element, InputStreamReader2 reader, RasterizationState state) {
        RotationRecord record = new RotationRecord(element[0]);
        record.setRotation(reader.readInt32());
        element[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 element, BinaryWriter writer, PageCursor pageCursor) {
        // A new RotationRecord is built from element rather than cast, so the rotation written is
        // whatever that constructor takes from it.
        RotationRecord record = new RotationRecord(element);
        writer.writeInt(record.getRotation());
    }
}
