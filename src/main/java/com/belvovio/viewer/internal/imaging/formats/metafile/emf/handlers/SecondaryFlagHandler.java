/*
 * Stores the record's secondary flag on the inner render context as an unsigned value.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.SecondaryFlagReader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * SECONDARY_FLAG handler.
 * Sets secondary flag in render context.
 */
public class SecondaryFlagHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        SecondaryFlagReader rec = (SecondaryFlagReader)record;
        // Unlike PrimaryFlagHandler, no one is subtracted; masking alone gives 0..255, so a raw 0
        // stays 0 and a raw -1 becomes 255.
        int flag = rec.getFlagBit() & 0xFF;
        context.getRenderContext().setSecondaryFlag(flag);
    }
}
