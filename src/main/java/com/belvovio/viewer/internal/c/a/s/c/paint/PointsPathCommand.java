/*
 * Copies getCount() float points from a record and adds them to the clip path as Bezier points
 * through addBeziers, or passes them to drawPoints when a pen is set. Unlike CurveCommand and
 * PolyBezierCommand, it neither prepends the state's current point nor updates it afterwards.
 * canRender accepts the record only without a clip path.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.records8.ResamplerFactory;

public abstract class PointsPathCommand extends DelegatingRenderer {
    protected PointsPathCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        ResamplerFactory polyLineRecord = (ResamplerFactory) item;
        FloatPoint[] points = (FloatPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class),
                (int) polyLineRecord.getCount()));
        // getCount() is cast straight to int, so the loop copies exactly that many entries from
        // getPoints(), which must hold at least that many.
        for (int i = 0; i < points.length; ++i) {
            polyLineRecord.getPoints()[i].toFloatPoint().copyTo(points[i]);
        }
        if (state.hasClipPath()) {
            state.getClipPath().addBeziers(points);
        } else if (state.getPen() != null) {
            drawPoints(points, state);
        }
    }

    protected abstract void drawPoints(FloatPoint[] points, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
