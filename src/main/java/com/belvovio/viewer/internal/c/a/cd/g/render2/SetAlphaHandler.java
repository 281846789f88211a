/*
 * Handles a byte-flags record by reading its mode as an unsigned byte and passing it to the
 * device's restoreState.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.ByteFlagsRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetAlphaHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ByteFlagsRecord flagsRecord = (ByteFlagsRecord)record;
        // The mask keeps 0..255, so a mode byte of 0xFF reaches restoreState as 255 rather than -1
        // if the getter returns a signed byte.
        int mode = flagsRecord.getMode() & 255;
        context.getDevice().restoreState(mode);
    }
}
