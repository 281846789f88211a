/*
 * Strokes a closed cardinal spline through a record's points with the context's pen, played via a
 * PageRenderer tied to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.PayloadBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CurveData;

public class GlyphRunOperation extends PayloadBytePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * Tension comes from the record, but the last argument is fixed at 0 for every record. The
     * closed-curve fill, by contrast, derives its mode from flag 13.
     */
    @Override
    protected void writeBody(CurveData curveData, CopyContext context) {
        ((Graphics2) context.getGraphics()).drawClosedCurve(context.getPen(), toPointArray(curveData.getPoints()), curveData.getTension(), 0);
    }
}
