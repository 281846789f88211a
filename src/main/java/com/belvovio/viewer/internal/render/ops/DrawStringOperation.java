/*
 * Fills a pie slice with the context's brush, using a record that holds a bounding rectangle plus
 * start and sweep angles, played through a PageRenderer tied to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.SizePayloadPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcObject;

public class DrawStringOperation extends SizePayloadPlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void writeBody(ArcObject arcObject, CopyContext context) {
        // The rectangle is split into x, y, width and height for this fillPie overload. For
        // example, a rectangle at (10, 20) sized 40 by 30, with start 0 and sweep 90, passes 10,
        // 20, 40, 30, 0, 90.
        RectangleF2 rect = arcObject.getRectData().toRectangleF().copy();
        ((Graphics2) context.getGraphics()).fillPie(
                context.getBrush(),
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                arcObject.getStartAngle(),
                arcObject.getSweepAngle());
    }
}
