/*
 * Reads an integer low-bits value and a float scale factor from the record and stores both on the
 * inner render context, low bits first.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.FloatScaleRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * FLOAT_SCALE handler.
 * Sets low bits and scale factor in render context.
 */
public class FloatScaleHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        FloatScaleRecord rec = (FloatScaleRecord)record;
        // Neither value is masked or range-checked here, so a zero or negative scale is passed on
        // exactly as read.
        int lowBits = rec.getLowBits();
        float scale = rec.getScale();
        context.getRenderContext().setLowBits(lowBits);
        context.getRenderContext().setScaleFactor(scale);
    }
}
