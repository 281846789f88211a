/*
 * Builds a polyline from the state's current point plus a poly record's points. It then either
 * appends the polyline to the clip path as lines or draws it through drawCurves. In both branches
 * the last point is written back into the state, through setDashPatternAlt when a clip path is
 * active and setDashPattern otherwise, so the next record continues from there.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyPolyRecord;

public abstract class CurveCommand extends DelegatingRenderer {
    protected CurveCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        PolyPolyRecord polyPolyLineRecord = (PolyPolyRecord) item;
        // The current position is the first point, followed by the record's points
        IntPoint[] mergedPoints = (IntPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.typeOf(IntPoint.class),
                (int) ((polyPolyLineRecord.getFlags() & 0xffffffffL) + 1L & 0xffffffffL)));
        (state.hasClipPath() ?
                state.getDashPatternAlt() :
                state.getDashPattern()).copyTo(mergedPoints[0]);
        // The array has getFlags() + 1 slots, with the flags value read as unsigned 32-bit. For
        // flags 3, index 0 holds the start point and indices 1..3 hold the record's points. The
        // loop is bounded by getPoints().length, so that length must not exceed getFlags().
        for (int i = 0; i < polyPolyLineRecord.getPoints().length; ++i) {
            polyPolyLineRecord.getPoints()[i].toIntPoint().copyTo(mergedPoints[i + 1]);
        }
        if (state.hasClipPath()) {
            state.getClipPath().addLines(mergedPoints);
            state.setDashPatternAlt(mergedPoints[mergedPoints.length - 1].copy());
        } else {
            // Without a pen nothing is drawn, but the current point still advances.
            if (state.getPen() != null) {
                drawCurves(mergedPoints, state);
            }
            state.setDashPattern(mergedPoints[mergedPoints.length - 1].copy());
        }
    }

    protected abstract void drawCurves(IntPoint[] points, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
