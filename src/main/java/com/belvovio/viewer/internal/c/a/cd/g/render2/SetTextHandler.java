/*
 * Handles a byte-value record by passing the low byte of its value to the device's setFillRule.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.ByteValueRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetTextHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ByteValueRecord byteRecord = (ByteValueRecord)record;
        // The mask keeps 0..255, so a value byte of 0xFF arrives as 255 rather than -1 if the
        // getter returns a signed byte.
        context.getDevice().setFillRule(byteRecord.getValue() & 255);
    }
}
