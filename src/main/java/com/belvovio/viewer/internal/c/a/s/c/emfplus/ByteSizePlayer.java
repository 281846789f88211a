/*
 * Selects the pen named by the low byte of a PolygonRecord's low flags value before the subclass
 * body draws, so the body sees that pen as current on the context.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PolygonRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class ByteSizePlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        PolygonRecord rec = (PolygonRecord) record;
        context.selectPen(rec.getLowFlagsValue() & 255);

        writeBody(rec, context);
    }

    protected abstract void writeBody(PolygonRecord record, CopyContext context);
}
