/*
 * Forwards the record's scale factor and the state of its flag 13 to the inner render context.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.ScaleRecord;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * SCALE handler.
 * Applies scale transformation to render context.
 */
public class ScaleHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        ScaleRecord rec = (ScaleRecord)record;
        boolean isFlag13Set = rec.isFlag13Set();
        // Flag 13 is encoded as 1 when set and 0 when clear; the factor goes through unchanged.
        context.getRenderContext().setScale(rec.getFactor(), isFlag13Set ? 1 : 0);
    }
}
