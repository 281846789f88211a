/*
 * Draws a record's text with a supplied font, format and layout rectangle using the context's
 * brush. It chooses point layout or rectangle layout depending on the rectangle's size, and plays
 * through a PageRenderer bound to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawImagePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageRecord;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class TextOperation extends DrawImagePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void writeBody(ImageRecord imageRecord, RectangleF2 layoutRect, FontValue font, StringFormat2 format, CopyContext context) {
        // Sizes are compared by absolute value against 0.001. A width of 0 with height 20 takes
        // the point path at (x, y); a 120 by 40 rectangle is copied and passed to drawString
        // instead.
        Graphics2 graphics = (Graphics2) context.getGraphics();
        // A layout rectangle without width or height is drawn from its origin point only
        if (MathUtils.absFloat(layoutRect.getWidth()) < 0.001 || MathUtils.absFloat(layoutRect.getHeight()) < 0.001)
            graphics.drawStringAt(imageRecord.getText(), font, context.getBrush(), layoutRect.getX(), layoutRect.getY(), format);
        else
            graphics.drawString(imageRecord.getText(), font, context.getBrush(), layoutRect.copy(), format);
    }
}
