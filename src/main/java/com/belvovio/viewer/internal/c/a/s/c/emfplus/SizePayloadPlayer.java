/*
 * Selects the brush named by an ArcObject's solid-color flag and brush id on the context, then
 * runs the subclass body with the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class SizePayloadPlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ArcObject rec = (ArcObject) record;
        context.selectBrush(rec.isSolidColor(), rec.getBrushId());

        writeBody(rec, context);
    }

    protected abstract void writeBody(ArcObject record, CopyContext context);
}
