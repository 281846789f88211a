/*
 * Handles a byte record by choosing the device's unit from the record's flag bit and half-value,
 * and makes exactly one setUnit call per record.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.ByteRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetStyleHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ByteRecord byteRecord = (ByteRecord)record;
        // A set flag or unit 5 both map to unit 4
        if(byteRecord.hasFlag0()) {
            // Flag 0 is tested first, so it forces unit 4 even when the half-value is, say, 2.
            context.getDevice().setUnit(4);
        } else if(byteRecord.getFlagsHalf() == 5) {
            context.getDevice().setUnit(4);
        } else {
            // Any half-value other than 5 is passed through unchanged, e.g. 3 sets unit 3.
            context.getDevice().setUnit(byteRecord.getFlagsHalf());
        }

    }
}
