/*
 * Casts the header to a RectDataObject and selects its brush, passing the solid-color flag with
 * the brush id, before the subclass body draws with the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectDataObject;

public abstract class RectFramePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        RectDataObject rec = (RectDataObject) record;
        context.selectBrush(rec.isSolidColor(), rec.getBrushId());

        writeBody(rec, context);
    }

    protected abstract void writeBody(RectDataObject record, CopyContext context);
}
