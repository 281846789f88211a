package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.core.engine.shared.render.emfplus.RectangleArrayPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectangleArrayL;

public class StrokeColorOperation extends RectangleArrayPlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * Fills every rectangle of the record with the context brush in a single call, after
     * converting the record's rectangles to a drawing array.
     */
    @Override
    protected void writeBody(RectangleArrayL rectangleL, CopyContext context) {
        ((Graphics2) context.getGraphics()).fillRectangles(context.getBrush(), toRectangleArray(rectangleL.getRects()));
    }
}
