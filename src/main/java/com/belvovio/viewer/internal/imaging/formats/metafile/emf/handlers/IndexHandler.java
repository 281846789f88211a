/*
 * Turns the record's index into a color through ModelConverter and sets that color on the inner
 * render context.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.IndexRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.c.a.e.a.converters.ModelConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * INDEX handler.
 * Converts color index and sets it in render context.
 */
public class IndexHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        IndexRecord rec = (IndexRecord)record;
        // The index goes to the converter without the 0xFF masking used for byte fields in sibling
        // handlers, so any sign or range handling rests with ModelConverter.
        context.getRenderContext().setColor(ModelConverter.toColor(rec.getIndex()));
    }
}
