/*
 * Handles a rect record by passing its left and top values, plus a 0-or-1 flag, to the device's
 * setPositionWithFlag.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.RectRecord;

public class SetFlagPairHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        RectRecord rectRecord = (RectRecord)record;
        boolean flag = rectRecord.hasFlag13();
        // Only left and top reach the device here; the flag is 1 when hasFlag13 is true and 0
        // otherwise.
        context.getDevice().setPositionWithFlag(rectRecord.getLeft(), rectRecord.getTop(), flag?1:0);
    }
}
