/*
 * Copies a record's point list into an IntPoint array. The array is either appended as a polyline
 * to the active clip path or, when there is no clip path and a pen is set, passed to the
 * subclass's applyPoints. canRender is true only without a clip path.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.metafile.records8.BitBltRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public abstract class PointArrayOperation extends DelegatingRenderer {
    protected PointArrayOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject documentObject, GraphicsState graphicsState) {
        BitBltRecord2 e = (BitBltRecord2) documentObject;

        // The array is sized by getCount and the loop reads that many entries from getPoints.
        // copyTo writes into each slot, so the slots must already hold points.
        IntPoint[] points = (IntPoint[]) SystemArray.createView(
                SystemArray.createArray(TypeUtil.getArrayType(IntPoint.class), (int) e.getCount()));

        for (int i = 0; i < points.length; i++) {
            e.getPoints()[i].toPoint().copyTo(points[i]);
        }

        // Without a clip path and with no pen, the record changes nothing.
        if (graphicsState.hasClipPath()) {
            graphicsState.getClipPath().addPolyline(points);
        } else if (graphicsState.getPen() != null) {
            applyPoints(points, graphicsState);
        }
    }

    @Override
    public boolean canRender(DocumentObject documentObject, GraphicsState graphicsState) {
        return !graphicsState.hasClipPath();
    }

    /**
     * Receives the record's points in record order, called only when no clip path is active and a
     * pen is set.
     */
    protected abstract void applyPoints(IntPoint[] points, GraphicsState graphicsState);

}
