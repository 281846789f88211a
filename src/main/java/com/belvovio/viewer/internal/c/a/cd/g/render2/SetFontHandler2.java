/*
 * Handles a path record by converting its path field to a float rectangle and passing it, with the
 * low byte of the packed value, to the device's applyRectangle.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.PathRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetFontHandler2 implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        PathRecord pathRecord = (PathRecord)record;
        // This is the same RectangleConverter.toRectangleF conversion the gradient and arc
        // handlers use, so the rectangle is built the same way here.
        FloatRectangle rectangle = RectangleConverter.toRectangleF(pathRecord.getPath());
        // Masking keeps 0..255, so a packed value of 256 would arrive as 0.
        int value = pathRecord.getPackedValue() & 255;
        context.getDevice().applyRectangle(rectangle, value);
    }
}
