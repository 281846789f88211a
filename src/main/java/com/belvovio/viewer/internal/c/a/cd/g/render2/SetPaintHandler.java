/*
 * Handles an int-value record by mapping its value to a paint mode through PenConverter.toMode and
 * setting that mode on the device.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.IntValueRecordM;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetPaintHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        IntValueRecordM valueRecord = (IntValueRecordM)record;
        // The raw int is converted before the device sees it, so how each value maps to a mode is
        // decided in toMode, not here.
        context.getDevice().setPaintMode(PenConverter.toMode(valueRecord.getValue()));
    }
}
