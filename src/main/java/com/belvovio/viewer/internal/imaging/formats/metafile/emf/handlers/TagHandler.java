/*
 * Stores the record's tag on the inner render context, reduced to its low eight bits.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.TagRecord;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * TAG handler.
 * Sets tag in render context.
 */
public class TagHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        TagRecord rec = (TagRecord)record;
        // Masking happens inline, so setTag always receives 0..255; a raw -16 arrives as 240.
        context.getRenderContext().setTag(rec.getTag() & 0xFF);
    }
}
