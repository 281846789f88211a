/*
 * Casts the header to a RectObject, selects the pen from the low byte of its getType7 value, and
 * then calls the subclass body with the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectObject;

public abstract class ValueBytePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        RectObject rec = (RectObject) record;
        context.selectPen(rec.getType7() & 255);

        writeBody(rec, context);
    }

    protected abstract void writeBody(RectObject record, CopyContext context);
}
