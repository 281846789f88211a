/*
 * Calls restoreState on the canvas with the state depth the canvas itself reports at that moment.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class RestoreStateOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        // No record field is read. The depth is queried right before the call, so the argument
        // matches the canvas's current depth.
        int depth = context.getCanvas().getStateDepth();
        context.getCanvas().restoreState(depth);
    }
}
