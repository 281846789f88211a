/*
 * Draws a rounded rectangle as one closed path of four quarter-ellipse corners joined by straight
 * edges, running clockwise from the top-left. The path is then filled with the current brush and
 * outlined with the current pen.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.RoundRectData;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class RoundRectRecord extends com.belvovio.viewer.internal.c.a.s.c.commands.PathRenderer
{
    @Override
    public void render(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final RoundRectData wmfRoundRect = (RoundRectData) record;
        final GraphicsPath path = new GraphicsPath();
        int cornerW = wmfRoundRect.getCornerWidth();
        int cornerH = wmfRoundRect.getCornerHeight();
        // corners may not be larger than the rectangle itself
        if (cornerW > wmfRoundRect.getRight() - wmfRoundRect.getLeft())
        {
            // A rectangle 40 wide with cornerW 60 gets cornerW 40, so the two top arcs meet in the
            // middle and the top edge has length 0.
            cornerW = wmfRoundRect.getRight() - wmfRoundRect.getLeft();
        }
        if (cornerH > wmfRoundRect.getBottom() - wmfRoundRect.getTop())
        {
            cornerH = wmfRoundRect.getBottom() - wmfRoundRect.getTop();
        }
        // Each corner arc fits a box cornerW by cornerH set in that corner, so it spans half the
        // corner size along each edge. The start angles 180, -90, 0 and 90 pick the top-left,
        // top-right, bottom-right and bottom-left quarters.
        path.addArc(wmfRoundRect.getLeft(), wmfRoundRect.getTop(), cornerW, cornerH, 180.0f, 90.0f);
        // Edges join the arc ends: for left 0, right 100 and cornerW 20, the top edge runs from x
        // 10 to x 90.
        path.addLine(wmfRoundRect.getLeft() + cornerW / 2.0f, wmfRoundRect.getTop(), wmfRoundRect.getRight() - cornerW / 2.0f, wmfRoundRect.getTop());
        path.addArc(wmfRoundRect.getRight() - cornerW, wmfRoundRect.getTop(), cornerW, cornerH, -90.0f, 90.0f);
        path.addLine(wmfRoundRect.getRight(), wmfRoundRect.getTop() + cornerH / 2, wmfRoundRect.getRight(), wmfRoundRect.getBottom() - cornerH / 2);
        path.addArc(wmfRoundRect.getRight() - cornerW, wmfRoundRect.getBottom() - cornerH, cornerW, cornerH, 0.0f, 90.0f);
        path.addLine(wmfRoundRect.getRight() - cornerW / 2.0f, wmfRoundRect.getBottom(), wmfRoundRect.getLeft() + cornerW / 2.0f, wmfRoundRect.getBottom());
        path.addArc(wmfRoundRect.getLeft(), wmfRoundRect.getBottom() - cornerH, cornerW, cornerH, 90.0f, 90.0f);
        path.addLine(wmfRoundRect.getLeft(), wmfRoundRect.getBottom() - cornerH / 2, wmfRoundRect.getLeft(), wmfRoundRect.getTop() + cornerH / 2);
        path.closeFigureIfAny();
        if (ctx.getCurrentBrush() != null)
        {
            g.paint(ctx.getCurrentBrush(), path);
        }
        if (ctx.getCurrentPen() != null)
        {
            g.paint(ctx.getCurrentPen(), path);
        }
    }
}
