/*
 * Handles a masked-short record by passing its masked value to the device's applyPendingClip.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.MaskedShortRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetLevelHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        MaskedShortRecord shortRecord = (MaskedShortRecord)record;
        // The value is passed as getMaskedValue returns it, with no extra mask or range check in
        // this handler.
        context.getDevice().applyPendingClip(shortRecord.getMaskedValue());
    }
}
