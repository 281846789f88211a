/*
 * Casts the header to a CardinalSplineRecord and selects its brush from the solid-color flag and
 * brush id, then hands the record and context to the subclass body.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class SizeOnlyPlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        CardinalSplineRecord rec = (CardinalSplineRecord) record;
        context.selectBrush(rec.isSolidColor(), rec.getBrushId());

        writeBody(rec, context);
    }

    protected abstract void writeBody(CardinalSplineRecord record, CopyContext context);
}
