/*
 * Hands the record's value to the context's deletePath and draws nothing.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.LineWidthRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class SetStateOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        LineWidthRecord rec1 = (LineWidthRecord) resr;
        // The value is forwarded exactly as read. The cast to LineWidthRecord before it throws
        // ClassCastException for any other record type.
        context.deletePath(rec1.getValue());
    }
}
