/*
 * Casts the header to an ArcRecord2, selects the pen given by the low byte of its getFlags10
 * value, and then runs the subclass body with the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcRecord2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class BytePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ArcRecord2 rec = (ArcRecord2) record;
        context.selectPen(((int) rec.getFlags10()) & 255);

        writeBody(rec, context);
    }

    protected abstract void writeBody(ArcRecord2 record, CopyContext context);
}
