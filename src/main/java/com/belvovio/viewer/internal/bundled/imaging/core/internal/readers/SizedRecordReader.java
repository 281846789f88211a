/*
 * Reads a width, aspect, angle and point matrix into a ShapeTransform, then stores it in the
 * cache's transform table. The untagged 16-bit form and tag 1 of the tagged form differ in one
 * respect: the untagged form has two extra bytes between the angle and the points.
 */
package com.belvovio.viewer.internal.bundled.imaging.core.internal.readers;

import com.belvovio.viewer.internal.bundled.imaging.core.internal.context.StreamContext;
import com.belvovio.viewer.internal.drawing.model2.ShapeTransform;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordHandler;
import com.belvovio.viewer.internal.bundled.imaging.core.internal.reading.RecordReaderBase;

public class SizedRecordReader extends RecordReaderBase implements RecordHandler<ShapeTransform> {

    @Override
    public final void readValue(StreamContext ctx, ShapeTransform record) {
        record.setWidth(ctx.getReader().readCoordinate());
        // The aspect is stored in hundredths, so a raw 150 gives 1.5f. The mask keeps the value
        // unsigned, so 65535 gives 655.35 rather than a negative value.
        record.setAspect((ctx.getReader().readUInt16() & 0xffff) / 100f);
        record.setAngle(ctx.getReader().readAngle());
        // These two bytes are skipped only in the untagged form; the tagged branch reads the
        // points right after the angle.
        ctx.getStream().seek(2L, 1);
        record.setMatrix(ctx.getReader().readPoints());
    }

    @Override
    public final void readTagged(StreamContext ctx, ShapeTransform record, byte marker, int size) {
        if (marker == 1) {
            record.setWidth(ctx.getReader().readCoordinate());
            record.setAspect((ctx.getReader().readUInt16() & 0xffff) / 100f);
            record.setAngle(ctx.getReader().readAngle());
            record.setMatrix(ctx.getReader().readPoints());
        }
    }

    @Override
    public final void store(StreamContext ctx, ShapeTransform record, int ndx) {
        // The index is masked to 16 bits like the other cache tables.
        ctx.getCache().getTransforms().set(ndx & 0xffff, record);
    }
}
