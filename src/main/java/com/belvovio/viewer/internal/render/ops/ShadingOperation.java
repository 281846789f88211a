/*
 * Strokes a sequence of Bézier segments through a record's points with the context's pen, via a
 * PageRenderer tied to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ByteSizePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PolygonRecord;

public class ShadingOperation extends ByteSizePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * All points go to drawBeziers as one array. Normally that is a start point plus three per
     * segment, so 7 points give two segments.
     */
    @Override
    protected void writeBody(PolygonRecord record, CopyContext context) {
        ((Graphics2) context.getGraphics()).drawBeziers(context.getPen(), toPointArray(record.getPoints()));
    }
}
