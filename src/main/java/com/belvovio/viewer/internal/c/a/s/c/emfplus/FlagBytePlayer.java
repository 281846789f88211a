/*
 * Selects the pen from the low byte of an ArcRecord's record flags before the public writeBody
 * hook runs, so the body draws with that pen as current.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class FlagBytePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        ArcRecord rec = (ArcRecord) record;
        context.selectPen(rec.getRecordFlags() & 255);

        writeBody(rec, context);
    }

    public abstract void writeBody(ArcRecord record, CopyContext context);
}
