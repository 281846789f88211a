/*
 * Handles a record whose single value is parsed by RecordHeaderCodec and stored as the transform
 * of a TransformRecord. accepts delegates the byte layout to RecordHeaderCodec.readHeader and
 * apply delegates it to writeHeader, so the encoding lives in one place and both directions change
 * together.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.RecordHeaderCodec;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.TransformRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler for records holding a single value read by {@link RecordHeaderCodec}.
 */

public class ColorRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // The typed record is built from the element already in value[0] and replaces it in the
        // caller's slot; true is returned for every input.
        TransformRecord record = new TransformRecord(value[0]);
        record.setTransform(RecordHeaderCodec.readHeader(reader));
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        // Only the transform is written, through the same codec that read it, so the output has
        // the shape that accepts consumed.
        RecordHeaderCodec.writeHeader(writer, TypeHelper.cast(target, TransformRecord.class).getTransform());
    }

}
