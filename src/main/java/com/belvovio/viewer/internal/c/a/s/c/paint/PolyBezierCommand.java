/*
 * Builds a Bezier chain that starts at the state's current point and continues through a record's
 * points. It then appends the chain to the clip path with addBezierChain or draws it through
 * drawBeziers. Afterwards the chain's last point becomes the current point, stored with
 * setDashPatternAlt under a clip path and with setDashPattern otherwise, even when no pen is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.records8.ExpressionField;

public abstract class PolyBezierCommand extends DelegatingRenderer {
    protected PolyBezierCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        ExpressionField polyBezierRecord = (ExpressionField) item;
        // The current position is the first point, followed by the record's points
        IntPoint[] mergedPoints = (IntPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.typeOf(IntPoint.class),
                (int) ((polyBezierRecord.getCount() & 0xffffffffL) + 1L & 0xffffffffL)));
        (state.hasClipPath() ?
                state.getDashPatternAlt() :
                state.getDashPattern()).copyTo(mergedPoints[0]);
        // The array length is getCount() + 1, computed as unsigned 32-bit. For a count of 6, the
        // array holds 7 points: index 0 is the current point and indices 1..6 are the record's
        // points. The loop is bounded by getPoints().length, which must not exceed getCount().
        for (int i = 0; i < polyBezierRecord.getPoints().length; ++i) {
            polyBezierRecord.getPoints()[i].getIntPoint().copyTo(mergedPoints[i + 1]);
        }
        if (state.hasClipPath()) {
            state.getClipPath().addBezierChain(mergedPoints);
            state.setDashPatternAlt(mergedPoints[mergedPoints.length - 1].copy());
        } else {
            if (state.getPen() != null) {
                drawBeziers(mergedPoints, state);
            }
            state.setDashPattern(mergedPoints[mergedPoints.length - 1].copy());
        }
    }

    protected abstract void drawBeziers(IntPoint[] beziers, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
