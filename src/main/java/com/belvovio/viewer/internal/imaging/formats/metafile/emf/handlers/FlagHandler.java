/*
 * Chooses a line join value from the record's flag data and sets it on the inner render context.
 * Each record makes exactly one setLineJoin call, whichever branch is taken.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.FlagRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * FLAG handler.
 * Sets line join style in render context.
 */
public class FlagHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        FlagRecord rec = (FlagRecord)record;
        // Flag 0 is tested first, so when it is set the flag bits are ignored and join 4 is used
        // whatever they hold.
        if (rec.isFlag0Set()) {
            context.getRenderContext().setLineJoin(4);
        } else if (rec.getFlagBits() == 5) {
            // value 5 is mapped to the same join as the flag case
            context.getRenderContext().setLineJoin(4);
        } else {
            // Any other flag bits value, for example 2, becomes the join as it stands, with no
            // masking or range check here.
            context.getRenderContext().setLineJoin(rec.getFlagBits());
        }
    }
}
