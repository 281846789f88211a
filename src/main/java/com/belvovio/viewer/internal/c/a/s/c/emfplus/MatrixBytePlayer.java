/*
 * Casts the header to a RectangleArray and selects the pen from the low byte of its object type,
 * so 0x0105 selects pen 5, before the public writeBody runs.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectangleArray;

public abstract class MatrixBytePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        RectangleArray rec = (RectangleArray) record;
        context.selectPen(rec.getObjectType() & 255);

        writeBody(rec, context);
    }

    public abstract void writeBody(RectangleArray record, CopyContext context);
}
