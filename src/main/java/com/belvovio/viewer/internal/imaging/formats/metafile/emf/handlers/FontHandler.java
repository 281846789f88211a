/*
 * Converts the record's font into a transform and applies it to the EMF context itself, not to the
 * inner render context that most sibling handlers write to.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.FontRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.c.a.e.a.converters.ModelConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * FONT handler.
 * Applies the converted font transformation to the context.
 */
public class FontHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        FontRecord rec = (FontRecord)record;
        // The conversion is evaluated before applyTransform runs, so if ModelConverter throws,
        // this call never reaches the context's transform.
        context.applyTransform(ModelConverter.convertTransform(rec.getFont()));
    }
}
