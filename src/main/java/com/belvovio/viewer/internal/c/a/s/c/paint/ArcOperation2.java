/*
 * Converts an arc given by a start point, an end point and a bounding rectangle into a start angle
 * and a sweep in degrees. It then either appends the arc to the active clip path or hands it to
 * the subclass's drawArc. Subclasses supply only drawArc, and addArcBetween does all the angle
 * math. Either way pEnd is stored in the state through setDashPatternAlt or setDashPattern, so the
 * next record starts from it.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public abstract class ArcOperation2 extends DelegatingRenderer {
    protected ArcOperation2(Dispatcher dispatcher) {
        super(dispatcher);
    }

    protected final void addArcBetween(IntPoint pStart, IntPoint pEnd, IntRect rect, GraphicsState graphicsState) {
        float sweepAngle;

        // pc is the centre of the rectangle, and both end points are measured as offsets from it.
        FloatPoint pc = new FloatPoint(rect.getLocation().getX() + rect.getWidth() / 2,
                                       rect.getLocation().getY() + rect.getHeight() / 2);
        double rad2deg = 180 / Math.PI;

        // MathUtils.atan2 takes the x offset first and the y offset second, and the result in
        // radians is scaled to degrees.
        float angle1 = (float) (rad2deg * MathUtils.atan2(pStart.getX() - pc.getX(), pStart.getY() - pc.getY()));
        float angle2 = (float) (rad2deg * MathUtils.atan2(pEnd.getX() - pc.getX(), pEnd.getY() - pc.getY()));

        //if getting negative start angle, swipe accordingly
        if (angle1 < 0) {
            // This maps negative results into the upper half of the circle, so both angles fall in
            // [0, 360); for example -30 becomes 330.
            angle1 = 360.0f + angle1;
        }

        if (angle2 < 0) {
            angle2 = 360.0f + angle2;
        }

        // The raw difference is negative when the end point lies at a smaller angle than the start
        // point.
        sweepAngle = angle2 - angle1;

        // At depth 2 the signed sweep and the unshifted start angle are kept. At any other depth
        // the sweep is wrapped to positive and the start is shifted back by 90. Example: angle1
        // 330 and angle2 30 give -300, which wraps to 60, with the start becoming 240.
        if (graphicsState.getDepth() != 2) {
            if (sweepAngle < 0) {
                sweepAngle = 360.0f + sweepAngle;
            }
            angle1 -= 90.0f;
        }

        // When a clip path is active the arc is only added to the path and the pen is not
        // consulted. Without one, drawing needs a pen, but the end point is stored either way.
        if (graphicsState.hasClipPath()) {
            graphicsState.getClipPath().addArc(rect.copy(), angle1, sweepAngle);
            graphicsState.setDashPatternAlt(pEnd.copy());
        } else {
            if (graphicsState.getPen() != null) {
                drawArc(rect.copy(), angle1, sweepAngle, graphicsState);
            }
            graphicsState.setDashPattern(pEnd.copy());
        }
    }

    /**
     * Called only when no clip path is active and a pen is set; it receives the angles computed by
     * addArcBetween.
     */
    protected abstract void drawArc(IntRect rect, float angle1, float sweepAngle, GraphicsState graphicsState);
}
