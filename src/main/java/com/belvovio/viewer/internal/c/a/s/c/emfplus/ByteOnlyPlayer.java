/*
 * Replays an ObjectTypeRecord by selecting its brush and a region on the copy context, then runs
 * the subclass body with only the context.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectTypeRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class ByteOnlyPlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ObjectTypeRecord rec = (ObjectTypeRecord) record;
        context.selectBrush(rec.isSolidColor(), rec.getBrushId());
        // The mask keeps the low byte, so an object type of 0x1203 selects region 3.
        context.selectRegion(rec.getObjectType() & 255);

        writeBody(context);
    }

    protected abstract void writeBody(CopyContext context);
}
