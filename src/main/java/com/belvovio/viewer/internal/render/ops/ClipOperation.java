/*
 * Fills a closed cardinal spline through a record's points with the context's brush, through a
 * PageRenderer tied to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.SizeOnlyPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord;

public class ClipOperation extends SizeOnlyPlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * isFlag13Set picks the mode argument, 1 when set and 0 when clear. The record's tension
     * passes unchanged, and both values go straight to fillClosedCurve.
     */
    @Override
    protected void writeBody(CardinalSplineRecord record, CopyContext context) {
        ((Graphics2) context.getGraphics()).fillClosedCurve(
                context.getBrush(),
                toPointArray(record.getPoints()),
                record.isFlag13Set() ? 1 : 0,
                record.getTension());
    }
}
