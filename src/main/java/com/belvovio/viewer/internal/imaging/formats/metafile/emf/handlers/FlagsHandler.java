/*
 * Copies the record's flags, reduced to their low eight bits, into the inner render context.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.FlagsRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * FLAGS handler.
 * Sets flags in render context.
 */
public class FlagsHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        FlagsRecord rec = (FlagsRecord)record;
        // Masking keeps only bits 0..7, so the value set always lies in 0..255; a raw -128 becomes
        // 128.
        int flags = rec.getFlags() & 0xFF;
        context.getRenderContext().setFlags(flags);
    }
}
