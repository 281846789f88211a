/*
 * Replays a cardinal-spline record as an open curve stroked with the context's current pen, using
 * a PageRenderer bound to this instance as its player.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ByteValuePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord2;

public class ArcOperation extends ByteValuePlayer {
    /**
     * Created once per instance with this operation passed in, and getPlayer returns this same
     * object on every call.
     */
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * The record's offset, segment count and tension go unchanged to drawCurve. The graphics must
     * be a Graphics2, or the cast throws ClassCastException.
     */
    @Override
    protected void writeBody(CardinalSplineRecord2 record, CopyContext context) {
        ((Graphics2) context.getGraphics()).drawCurve(context.getPen(), toPointArray(record.getPointData()), record.getOffset(), record.getNumSegments(), record.getTension());
    }
}
