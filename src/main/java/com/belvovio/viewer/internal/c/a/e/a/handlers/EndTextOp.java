/*
 * Responds to its record by calling save on the canvas; the record supplies no data to that call.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.ExtendedRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class EndTextOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        // The cast throws ClassCastException for any record that is not an ExtendedRecord, before
        // the canvas is touched.
        ExtendedRecord record = (ExtendedRecord) resr;
        context.getCanvas().save();
    }
}
