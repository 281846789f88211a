/*
 * Hands the record's integer value to the context's storePath; nothing is drawn.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.IntValueRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class SetGStateOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        IntValueRecord idr = (IntValueRecord) resr;
        // The value is forwarded exactly as read from the record, with no change on the way.
        context.storePath(idr.getValue());
    }
}
