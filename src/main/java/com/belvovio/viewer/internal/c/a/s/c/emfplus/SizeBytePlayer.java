/*
 * Selects the brush of a ByteValueRecord and the path named by the low byte of its value, then
 * calls a body that gets only the context, not the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class SizeBytePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ByteValueRecord rec = (ByteValueRecord) record;
        context.selectBrush(rec.isSolidColor(), rec.getBrushId());
        context.selectPath(rec.getValue() & 255);

        writeBody(context);
    }

    public abstract void writeBody(CopyContext context);
}
