/*
 * Casts the header to a CardinalSplineRecord2, selects the pen from the low byte of getFlags9
 * (widened to int, then masked to 0 to 255), and then hands the record to the subclass body.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class ByteValuePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        CardinalSplineRecord2 rec = (CardinalSplineRecord2) record;
        context.selectPen(((int) rec.getFlags9()) & 255);

        writeBody(rec, context);
    }

    protected abstract void writeBody(CardinalSplineRecord2 record, CopyContext context);
}
