/*
 * Strokes an ellipse bounded by a record's rectangle with the context's pen, via a PageRenderer
 * tied to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ValueBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectObject;

public class PaintOperation extends ValueBytePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * Uses the same rectangle conversion and copy as the ellipse fill, but with the pen instead of
     * the brush and drawEllipse instead of fillEllipse.
     */
    @Override
    protected void writeBody(RectObject rectObject, CopyContext context) {
        ((Graphics2) context.getGraphics()).drawEllipse(context.getPen(), rectObject.getRectData().toRectangleF().copy());
    }
}
