/*
 * Handles a shift record by passing the low byte of its packed low value to the device's
 * applyFontSlot.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.ShiftRecord;

public class SetIndexHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ShiftRecord shiftRecord = (ShiftRecord)record;
        // Unlike DecrementIndexHandler, no one is subtracted, so a stored 1 selects slot 1 and the
        // range stays 0..255.
        context.getDevice().applyFontSlot(shiftRecord.getPackedLowValue() & 255);
    }
}
