/*
 * Handles a float-pair record by passing its x, its y and a 0-or-1 closed flag to the device's
 * setPoint2WithFlag.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.FloatPairRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetStrokeHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        FloatPairRecord pairRecord = (FloatPairRecord)record;
        boolean closed = pairRecord.isClosed();
        // The boolean from isClosed becomes 1 when true and 0 when false, the same int flag form
        // the other position handlers use.
        context.getDevice().setPoint2WithFlag(pairRecord.getX(), pairRecord.getY(), closed?1:0);
    }
}
