/*
 * Stores the record's hatch-fill value in the context under an index taken from the status byte;
 * nothing is drawn.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.HatchRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class SetMatrixOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        HatchRecord ctx = (HatchRecord) resr;
        // The index is masked to 0 to 255, the same form the other handlers here use when they
        // call getObject.
        context.setObject(ctx.getStatusByte() & 0xFF, ctx.getHatchFill());
    }
}
