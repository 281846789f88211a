/*
 * Fills the ellipse bounded by a record's rectangle with the context's current brush, using a
 * PageRenderer bound to this instance as its player.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.RectFramePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectDataObject;

public class BrushOperation extends RectFramePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * The record's rectangle is converted to float form and passed through copy() before the fill.
     * A graphics object that is not a Graphics2 makes the cast throw.
     */
    @Override
    protected void writeBody(RectDataObject rectDataObject, CopyContext context) {
        ((Graphics2) context.getGraphics()).fillEllipse(context.getBrush(), rectDataObject.getRectData().toRectangleF().copy());
    }
}
