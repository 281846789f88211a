/*
 * Draws a line from the current position through a record's points. The start comes from
 * getPathSpecA when a clip path is active and from getDashPattern otherwise. The last point is
 * written back to the matching slot, setDashPatternAlt or setDashPattern, so the next record
 * continues from it.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.shaded.lib.render.graphics.records.GreetingLineField;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public abstract class PolygonOperation extends DelegatingRenderer {
    protected PolygonOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject d, GraphicsState g) {
        GreetingLineField e = (GreetingLineField) d;

        // One extra slot in front for the current position
        IntPoint[] newPoints = (IntPoint[]) SystemArray.createView(
                SystemArray.createArray(TypeUtil.getArrayType(IntPoint.class),
                                        (int) (((e.getCount() & 0xffffffffL) + 1L) & 0xffffffffL)));

        (g.hasClipPath() ? g.getPathSpecA() : g.getDashPattern()).copyTo(newPoints[0]);

        // The loop is bounded by getPoints().length rather than getCount, so the two must agree
        // for every slot to be filled.
        for (int i = 0; i < e.getPoints().length; i++) {
            e.getPoints()[i].toIntPoint().copyTo(newPoints[i + 1]);
        }

        if (g.hasClipPath()) {
            g.getClipPath().addPolyline(newPoints);
            g.setDashPatternAlt(newPoints[newPoints.length - 1].copy());
        } else {
            // The current position is updated even when no pen is set, so an undrawn record still
            // moves it.
            if (g.getPen() != null) {
                applyPolygon(newPoints, g);
            }
            g.setDashPattern(newPoints[newPoints.length - 1].copy());
        }
    }

    @Override
    public boolean canRender(DocumentObject d, GraphicsState p) {
        return !p.hasClipPath();
    }

    /**
     * Receives the current position followed by the record's points, called only without a clip
     * path and with a pen set.
     */
    protected abstract void applyPolygon(IntPoint[] newPoints, GraphicsState g);
}
