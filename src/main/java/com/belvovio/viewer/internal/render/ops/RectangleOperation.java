/*
 * Strokes an arc of the ellipse bounded by a record's rectangle with the context's pen, through a
 * PageRenderer bound to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.BytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcRecord2;

public class RectangleOperation extends BytePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * The start and sweep angles pass straight through. Unlike the pie outline, drawArc draws no
     * lines back to the centre.
     */
    @Override
    protected void writeBody(ArcRecord2 record, CopyContext context) {
        ((Graphics2) context.getGraphics()).drawArc(context.getPen(), record.getRectangleData().toRectangleF().copy(), record.getStartAngle(), record.getSweepAngle());
    }
}
