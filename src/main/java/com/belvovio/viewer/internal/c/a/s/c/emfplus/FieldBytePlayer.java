/*
 * Casts the header to a PointsObject, selects the pen named by the low byte of its getType9 value,
 * and then calls the subclass body with the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointsObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class FieldBytePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        PointsObject rec = (PointsObject) record;
        context.selectPen(rec.getType9() & 255);

        writeBody(rec, context);
    }

    protected abstract void writeBody(PointsObject record, CopyContext context);
}
