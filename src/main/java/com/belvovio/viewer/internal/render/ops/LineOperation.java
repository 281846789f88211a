/*
 * Strokes the outline of a pie slice with the context's pen, taking the bounding rectangle and
 * angles from the record, through a PageRenderer bound to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.FlagBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcRecord;

public class LineOperation extends FlagBytePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * The rectangle is converted to float form and copied before drawPie, and the start and sweep
     * angles pass unchanged. A graphics object that is not a Graphics2 makes the cast fail.
     */
    @Override
    public void writeBody(ArcRecord record, CopyContext context) {
        ((Graphics2) context.getGraphics()).drawPie(context.getPen(), record.getRect().toRectangleF().copy(), record.getStartAngle(), record.getSweepAngle());
    }
}
