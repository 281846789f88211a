/*
 * Scales the object returned by the canvas's getFillRule by the record's x and y scale factors.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.OffsetRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class SetTextMatrixOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        OffsetRecord record = (OffsetRecord) resr;
        // Both factors come from the same record and are applied in one call, with X as scale's
        // first argument and Y as its second.
        context.getCanvas().getFillRule().scale(record.getScaleX(), record.getScaleY());
    }
}
