/*
 * Fills a polygon through a record's points with the context's brush, through a PageRenderer tied
 * to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.RectPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PathPointsObject;

public class LineStyleOperation extends RectPlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * Flag 13 selects the fill mode argument, 1 when set and 0 when clear, the same way the
     * closed-curve fill picks its mode.
     */
    @Override
    protected void writeBody(PathPointsObject pathPointsObject, CopyContext context) {
        ((Graphics2) context.getGraphics()).fillPolygon(context.getBrush(), toPointArray(pathPointsObject.getPointData()), pathPointsObject.isFlag13() ? 1 : 0);
    }
}
