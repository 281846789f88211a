/*
 * Strokes a record's points with the context's pen, either as a closed polygon or as a connected
 * open line, through a PageRenderer bound to this instance.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.FieldBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointsObject;

public class FillOperation extends FieldBytePlayer {
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void writeBody(PointsObject pointsObject, CopyContext context) {
        Graphics2 graphics = (Graphics2) context.getGraphics();
        // With flag 13 set, drawPolygon joins the last point back to the first; otherwise
        // drawLines leaves the figure open. So points (0,0), (10,0), (10,10) give three sides or
        // two.
        if (pointsObject.isFlag13())
            graphics.drawPolygon(context.getPen(), toPointArray(pointsObject.getPointData()));
        else
            graphics.drawLines(context.getPen(), toPointArray(pointsObject.getPointData()));
    }
}
