/*
 * Selects the brush described by a PathPointsObject's solid-color flag and brush id, then runs the
 * subclass body, so the body finds that brush current on the context.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PathPointsObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;

public abstract class RectPlayer extends RecordPlayer {
    @Override
    public void writeRecord(RecordHeader record, CopyContext context) {
        PathPointsObject rec = (PathPointsObject) record;
        context.selectBrush(rec.isSolidColor(), rec.getBrushId());

        writeBody(rec, context);
    }

    protected abstract void writeBody(PathPointsObject record, CopyContext context);
}
