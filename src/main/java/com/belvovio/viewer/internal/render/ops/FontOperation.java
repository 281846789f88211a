/*
 * Strokes the outline of each rectangle in a record with the context's pen, using a PageRenderer
 * tied to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.MatrixBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectangleArray;

public class FontOperation extends MatrixBytePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    /**
     * The record's rectangle list is converted by toRectangleArray into the array that
     * drawRectangles takes. The Graphics2 cast throws if the context holds another graphics type.
     */
    @Override
    public void writeBody(RectangleArray rectangleArray, CopyContext context) {
        ((Graphics2) context.getGraphics()).drawRectangles(context.getPen(), toRectangleArray(rectangleArray.getRects()));
    }
}
