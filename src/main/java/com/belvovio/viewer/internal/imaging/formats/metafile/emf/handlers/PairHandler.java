/*
 * Appends one integer point, built from the record's two values, to the inner render context.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.PairRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntPoint;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * PAIR handler.
 * Adds point to render context points.
 */
public class PairHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        PairRecord rec = (PairRecord)record;
        // The first value becomes the point's first coordinate and the second its second. A new
        // IntPoint is built for each record, so successive calls add separate point objects rather
        // than reusing one.
        context.getRenderContext().addPoint(new IntPoint(rec.getFirst(), rec.getSecond()));
    }
}
