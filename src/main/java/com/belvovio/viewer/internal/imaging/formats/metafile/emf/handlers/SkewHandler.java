/*
 * Passes the record's x and y skew values and the state of its flag 13 to the inner render
 * context.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.SkewRecord;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * SKEW handler.
 * Applies skew transformation to render context.
 */
public class SkewHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        SkewRecord rec = (SkewRecord)record;
        boolean flag13Set = rec.isFlag13Set();
        // Flag 13 uses the same 1/0 encoding as in ScaleHandler; both skew values are forwarded
        // without conversion.
        context.getRenderContext().setSkew(rec.getSkewX(), rec.getSkewY(), flag13Set ? 1 : 0);
    }
}
