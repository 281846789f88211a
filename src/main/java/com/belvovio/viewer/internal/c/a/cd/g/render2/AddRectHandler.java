/*
 * Handles a pair-of-ints record by setting the rendering device's integer position to an IntPoint
 * built from the record's first and second values, in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.PairIntRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

public class AddRectHandler implements RecordHandler {
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        // The cast throws ClassCastException if the dispatcher passes any record type other than
        // PairIntRecord.
        PairIntRecord pairRecord = (PairIntRecord)record;
        context.getDevice().setIntPosition(new IntPoint(pairRecord.getFirst(), pairRecord.getSecond()));
    }
}
