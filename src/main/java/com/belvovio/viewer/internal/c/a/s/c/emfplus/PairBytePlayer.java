/*
 * Selects a path and a pen from a PairRecord, then calls a body that receives only the context.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PairRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class PairBytePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        PairRecord pr = (PairRecord) record;
        context.selectPath(pr.getPathId() & 255);
        // Unlike the path id, the pen id is cast to int without being masked to a byte.
        context.selectPen((int) pr.getPenId());

        writeBody(context);
    }

    public abstract void writeBody(CopyContext context);
}
