/*
 * Clears the graphics to the colour carried by a record, going through a PageRenderer bound to
 * this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.PassthroughPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ColorRecord;

public class ClosePathOperation extends PassthroughPlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * The record colour becomes an ARGB value and then the colour type that clear takes. The
     * context's pen, brush and path are not read here.
     */
    @Override
    protected void writeBody(ColorRecord color, CopyContext context) {
        ((Graphics2) context.getGraphics()).clear(color.getColor().toArgbColor().toColor());
    }
}
