/*
 * Stores the record's level byte on the inner render context as an unsigned value.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.LevelRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * LEVEL handler.
 * Sets level in render context.
 */
public class LevelHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        LevelRecord rec = (LevelRecord)record;
        // Masking maps the raw value into 0..255, so a raw -2 becomes 254 and setLevel never
        // receives a negative level.
        int level = rec.getLevelByte() & 0xFF;
        context.getRenderContext().setLevel(level);
    }
}
