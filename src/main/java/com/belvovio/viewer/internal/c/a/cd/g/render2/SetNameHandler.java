/*
 * Handles an int-value record by passing its value to the metafile context's applyFontSlot rather
 * than to the device's.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.IntValueRecordL;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetNameHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        IntValueRecordL valueRecord = (IntValueRecordL)record;
        // SetIndexHandler calls the device's applyFontSlot with a masked byte, whereas here the
        // full int goes to the context unmasked.
        context.applyFontSlot(valueRecord.getValue());
    }
}
