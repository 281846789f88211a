/*
 * Handles a stroke record by reading its packed index and stroke width, then setting them on the
 * device as size and opacity, in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.StrokeRecord2;

public class SetSizeHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        StrokeRecord2 strokeRecord = (StrokeRecord2)record;
        int size = strokeRecord.getPackedIndex();
        float strokeWidth = strokeRecord.getStrokeWidth();
        // The packed index goes to setSize unmasked, and the float stroke width is what setOpacity
        // receives; both are read before either device call.
        context.getDevice().setSize(size);
        context.getDevice().setOpacity(strokeWidth);
    }
}
