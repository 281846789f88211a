/*
 * Fills the path held in the context with the context's brush, using a PageRenderer bound to this
 * instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.SizeBytePlayer;

public class SetTextStateOperation extends SizeBytePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * Reads the same context path as the path stroke operation, but fills it with the brush
     * instead of outlining it with the pen.
     */
    @Override
    public void writeBody(CopyContext context) {
        ((Graphics2) context.getGraphics()).fillPath(context.getBrush(), context.getPath());
    }
}
