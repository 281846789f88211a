/*
 * Passes the record's masked short value straight to the inner render context.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.MaskedShortRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * MASKED_SHORT handler.
 * Sets masked short value in render context.
 */
public class MaskedShortHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        MaskedShortRecord rec = (MaskedShortRecord)record;
        // The value is forwarded exactly as getMaskedShort returns it, with no masking or widening
        // in this handler.
        context.getRenderContext().setMaskedShort(rec.getMaskedShort());
    }
}
