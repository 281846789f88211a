/*
 * Fills the region currently held in the context with the context's brush, through a PageRenderer
 * tied to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ByteOnlyPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;

public class TransformOperation extends ByteOnlyPlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * Takes only the context, so a region must already be stored there. Both the brush and the
     * region are read at the moment of the call.
     */
    @Override
    protected void writeBody(CopyContext context) {
        ((Graphics2) context.getGraphics()).fillRegion(context.getBrush(), context.getRegion());
    }
}
