/*
 * Turns an arc record into either a clip-path update or a draw call. renderItem derives a square
 * bounding box and a start point from the record's centre, radius and angles. With a clip path
 * set, the arc is added to that path; otherwise the subclass's drawArcSegment draws it. Without a
 * pen, nothing happens. canRender is true only while no clip path exists, the same test renderItem
 * uses to pick between the two branches.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.engine.shared.graphics.records.ChartCategoryData;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public abstract class ArcOperation extends DelegatingRenderer {
    /**
     * Initializes a new instance of the {@link ArcOperation} class.
     *
     * @param dispatcher The dispatcher passed to the base renderer.
     */
    protected ArcOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject emrRecord, GraphicsState graphicsState) {
        ChartCategoryData arc = (ChartCategoryData)emrRecord;
        if (graphicsState.getPen() != null) {
            // A square of side twice the radius, centred on the arc centre; the 4294967295L masks
            // keep the low 32 bits, so the radius reads as unsigned. Example: centre (100, 50) and
            // radius 20 give x 80, y 30, width 40, height 40.
            IntRect bounds = new IntRect((int)(arc.getCenter().getX() - (arc.getRadius() & 4294967295L) & 4294967295L),
                    (int)(arc.getCenter().getY() - (arc.getRadius() & 4294967295L) & 4294967295L),
                    (int)((arc.getRadius() & 4294967295L) * 2L),
                    (int)((arc.getRadius() & 4294967295L) * 2L));

            float startAngleDeg = arc.getStartAngle();
            float sweepAngleDeg = arc.getSweepAngle();
            // Example: start 30 and sweep 60 give 360 - 90 = 270; the sweep itself is passed on
            // unchanged.
            float normalizedStartAngleDeg = 360.0f - (startAngleDeg + sweepAngleDeg);

            // The start point lies on the circle at the normalized angle, which is converted from
            // degrees to radians before MathUtils.cos and MathUtils.sin.
            float x2 = (float)(arc.getCenter().getX() + (arc.getRadius() & 4294967295L) * MathUtils.cos((normalizedStartAngleDeg / 180.0f * Math.PI)));
            float y2 = (float)(arc.getCenter().getY() + (arc.getRadius() & 4294967295L) * MathUtils.sin(normalizedStartAngleDeg / 180.0f * Math.PI));
            FloatPoint startPoint = new FloatPoint(x2, y2);
            if (graphicsState.hasClipPath()) {
                graphicsState.getClipPath().clipArc(bounds.copy(), normalizedStartAngleDeg, sweepAngleDeg);
            } else {
                drawArcSegment(bounds.copy(), startPoint.copy(), normalizedStartAngleDeg, sweepAngleDeg, graphicsState);
            }
        }
    }

    @Override
    public boolean canRender(DocumentObject emrRecord, GraphicsState graphicsState) {
        return !graphicsState.hasClipPath();
    }

    protected abstract void drawArcSegment(IntRect bounds, FloatPoint startPoint, float startAngle, float sweepAngle, GraphicsState graphicsState);
}
