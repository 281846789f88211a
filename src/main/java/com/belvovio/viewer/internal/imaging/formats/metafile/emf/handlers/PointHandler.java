/*
 * Sets a point on the inner render context, together with a fill indicator taken from the record.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.PointRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * POINT handler.
 * Sets point in render context.
 */
public class PointHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        PointRecord rec = (PointRecord)record;
        boolean filled = rec.isFilled();
        // The boolean is encoded as an int for setPoint: 1 when filled, 0 otherwise; x and y are
        // forwarded unchanged.
        context.getRenderContext().setPoint(rec.getX(), rec.getY(), filled ? 1 : 0);
    }
}
