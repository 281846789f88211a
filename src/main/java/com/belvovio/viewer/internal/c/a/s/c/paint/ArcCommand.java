/*
 * Turns an arc record into a start angle and a sweep, then either adds them as a pie to the
 * state's clip path or passes them to the subclass's drawArc. renderItem finds the centre of the
 * bounding box and measures the angles of the start and end points around it with computeAngle. It
 * then shifts those angles into 0..360 and derives the sweep. canRender returns true only when the
 * state has no clip path.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.ArcRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public abstract class ArcCommand extends DelegatingRenderer {
    protected ArcCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        ArcRecord arcRecord = (ArcRecord) item;
        FloatPoint startPoint = arcRecord.getStart().getFloatPoint().copy();
        FloatPoint endPoint = arcRecord.getEnd().getFloatPoint().copy();
        IntRect g0 = arcRecord.getBox().getRect().copy();
        FloatPoint center = new FloatPoint(
                g0.getX() + g0.getWidth() / 2f,
                g0.getY() + g0.getHeight() / 2f);
        // Angles come from atan2 in degrees, so they lie in (-180, 180]. computeAngle takes y
        // before x, in atan2's own argument order.
        float startAngle = computeAngle(startPoint.getY() - center.getY(),
                startPoint.getX() - center.getX());
        float endAngle = computeAngle(endPoint.getY() - center.getY(),
                endPoint.getX() - center.getX());
        float startAngle2 = (startAngle < 0.0) ? (startAngle + 360f) : startAngle;
        float endAngle2 = (endAngle < 0.0) ? (endAngle + 360f) : endAngle;
        // The sweep runs from the end angle to the start angle. For start 90 and end 30 it is 60;
        // for start 30 and end 90 it is 360 - 60 = 300. Equal angles give 360, a full circle.
        float swipeAngle = (startAngle2 > endAngle2) ?
                (startAngle2 - endAngle2) :
                (360f - (endAngle2 - startAngle2));
        // Both branches pass endAngle2 as the starting angle, so the arc is laid out from the end
        // point across the sweep.
        if (state.hasClipPath()) {
            state.getClipPath().addPie(g0.copy(),
                    endAngle2,
                    swipeAngle);
        } else {
            drawArc(g0.copy(),
                    endAngle2,
                    swipeAngle,
                    state);
        }
    }

    protected abstract void drawArc(IntRect g, float startAngle, float swipeAngle, GraphicsState state);

    /**
     * The factor 180 / Math.PI converts radians to degrees. It is evaluated in double, and only
     * the product is narrowed to float.
     */
    public static float computeAngle(float y, float x) {
        return (float) (MathUtils.atan2(y, x) * (180 / Math.PI));
    }

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
