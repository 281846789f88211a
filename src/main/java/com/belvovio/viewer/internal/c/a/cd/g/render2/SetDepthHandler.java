/*
 * Handles an opacity record by taking the low byte of its shifted low value and setting it as the
 * device's depth.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.OpacityRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class SetDepthHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        OpacityRecord opacityRecord = (OpacityRecord)record;
        // The mask limits the depth to 0..255 whatever higher bits the shifted value carries, e.g.
        // 0x1FF gives 255.
        int depth = opacityRecord.getShiftedLowValue() & 255;
        context.getDevice().setDepth(depth);
    }
}
