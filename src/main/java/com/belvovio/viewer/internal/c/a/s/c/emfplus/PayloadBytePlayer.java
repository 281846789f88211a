/*
 * Casts the header to CurveData, selects the pen given by the low byte of its object type, and
 * then hands the record and context to the subclass body.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CurveData;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class PayloadBytePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        CurveData rec = (CurveData) record;
        context.selectPen(rec.getObjectType() & 255);

        writeBody(rec, context);
    }

    protected abstract void writeBody(CurveData record, CopyContext context);
}
