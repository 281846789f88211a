/*
 * Handles a value record by fetching a shape object from the context by slot and converting it to
 * a VectorPath through PathConverter.convertPath. It passes that path, with the low byte of the
 * packed value, to the device's applyPath.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.c.a.cd.g.convert.PathConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ShapeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.ValueRecord;

public class SetColorHandler2 implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ValueRecord valueRecord = (ValueRecord)record;
        // The slot is the low byte of the flags, 0..255; the object stored there must be a
        // ShapeRecord or the cast throws ClassCastException before applyPath runs.
        VectorPath path = PathConverter.convertPath((ShapeRecord) context.getObject(valueRecord.getFlagsByte() & 255));
        // Masking keeps only bits 0..7, e.g. a packed value of 0x102 gives 2.
        int value = valueRecord.getPackedValue() & 255;
        context.getDevice().applyPath(path, value);
    }
}
