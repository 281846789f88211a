/*
 * Builds a point array from a record's point entries, passing each point to transformPoint of its
 * entry's matrix, then fills with it. An active clip path takes the points through its fill
 * method. With no clip path but a pen present, drawFillPath receives them, and with neither
 * nothing is drawn. canRender reports true only while no clip path is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.engine.shared.graphics.records.CategoryList;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public abstract class FillPathOperation extends DelegatingRenderer {
    /**
     * Initializes a new instance of the {@link FillPathOperation} class.
     *
     * @param dispatcher The dispatcher passed to the base renderer.
     */
    protected FillPathOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject emrRecord, GraphicsState graphicsState) {
        CategoryList record = (CategoryList)emrRecord;
        int available = record.getPoints() == null ? 0 : record.getPoints().length;
        // The record's count is capped at the points array length and floored at zero: count 10
        // with 4 entries gives 4, and a null array or negative count gives 0.
        int count = (int) Math.max(0, Math.min(record.getCount(), available));
        IntPoint[] points = (IntPoint[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.arrayTypeOf(IntPoint.class), count));
        for (int i = 0; i < points.length; i++) {
            record.getPoints()[i].getMatrix().transformPoint(points[i]);
        }

        // The clip path is checked before the pen, so with a clip path the points reach it even
        // when no pen is set.
        if (graphicsState.hasClipPath()) {
            graphicsState.getClipPath().fill(points);
        } else if (graphicsState.getPen() != null) {
            drawFillPath(points, graphicsState);
        }
    }

    @Override
    public boolean canRender(DocumentObject emrRecord, GraphicsState graphicsState) {
        return !graphicsState.hasClipPath();
    }

    protected abstract void drawFillPath(final IntPoint[] startPoints, final GraphicsState graphicsState);
}
