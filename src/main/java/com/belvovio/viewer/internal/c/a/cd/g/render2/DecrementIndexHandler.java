/*
 * Handles a scale record by deriving an index from the low byte of its packed low value and
 * setting that index on the rendering device.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.ScaleRecord;

public class DecrementIndexHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        ScaleRecord scaleRecord = (ScaleRecord)record;
        // The mask keeps 0..255 and the subtraction shifts the range to -1..254, so a stored 1
        // becomes index 0 and a stored 0 becomes -1, which is passed on unchanged.
        int index = (scaleRecord.getPackedLowValue() & 255) - 1;
        context.getDevice().setIndex(index);
    }
}
