/*
 * Builds a point array from a record's point entries, letting each entry's matrix transform the
 * matching point, then strokes it. When a clip path is active, its stroke method receives the
 * points. Otherwise drawStrokePath is called, but only if a pen is set. canRender is true only
 * while no clip path exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.engine.shared.graphics.records.ControlProperties;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public abstract class StrokePathOperation extends DelegatingRenderer {
    /**
     * Initializes a new instance of the {@link StrokePathOperation} class.
     *
     * @param dispatcher The dispatcher passed to the base renderer.
     */
    protected StrokePathOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject emrRecord, GraphicsState graphicsState) {
        ControlProperties record = (ControlProperties)emrRecord;
        int available = record.getPoints() == null ? 0 : record.getPoints().length;
        // The point count is the record's count limited to the available entries and never below
        // zero: count 7 with 2 entries gives 2, and a missing array gives 0.
        int count = (int) Math.max(0, Math.min(record.getCount(), available));
        IntPoint[] points = (IntPoint[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.arrayTypeOf(IntPoint.class), count));

        for (int i = 0; i < points.length; i++) {
            record.getPoints()[i].getMatrix().transformPoint(points[i]);
        }

        // The clip path takes precedence; the pen matters only when no clip path is present.
        if (graphicsState.hasClipPath()) {
            graphicsState.getClipPath().stroke(points);
        } else if (graphicsState.getPen() != null) {
            drawStrokePath(points, graphicsState);
        }
    }

    @Override
    public boolean canRender(DocumentObject emrRecord, GraphicsState graphicsState) {
        return !graphicsState.hasClipPath();
    }

    protected abstract void drawStrokePath(IntPoint[] startPoints, GraphicsState graphicsState);
}
