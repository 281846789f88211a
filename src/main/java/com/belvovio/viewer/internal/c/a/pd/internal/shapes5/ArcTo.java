/*
 * Appends an elliptical arc to a path figure. The start point is the render state's current point,
 * and the ellipse's bounding box is placed so that the ellipse passes through that point at the
 * start angle. Afterwards the arc's end point becomes the new current point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes5;

import com.belvovio.viewer.internal.foundation.rendering.ArcSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;

public class ArcTo implements PathSegment {
    private ExpressionValue radiusX;
    private DynamicValue startAngle;
    private DynamicValue sweepAngle;

    private ExpressionValue radiusY;

    /**
     * The radius checks use the raw radii in the state's unit before any scaling. The angles are
     * turned into radians for the trigonometry and back into degrees for the segment.
     */
    public void appendTo(RenderState state, PathFigure2 path) {

        // Arcs with a radius below one unit are skipped.
        if (MathHelper.abs(this.getRadiusX().evaluate(state.getUnit())) < 1.0) {
            return;
        }

        // The same one-unit threshold applies to the vertical radius. When either radius is too
        // small, neither the path nor the current point changes.
        if (MathHelper.abs(this.getRadiusY().evaluate(state.getUnit())) < 1.0) {
            return;
        }

        final double start = this.getStartAngle().measureAsAngle(state.getUnit());
        final double sweep = this.getSweepAngle().measureAsAngle(state.getUnit());
        // Copied so the start point stays fixed after the state's current point is overwritten at
        // the end.
        final PointF2 current = state.getCurrentPoint().copy();

        // radiusX is scaled with the vertical factor and serves below as the vertical semi-axis.
        // radiusY is scaled with the horizontal factor and serves as the horizontal semi-axis,
        // matching the box's width of 2b and height of 2a.
        final double a = state.evaluate(this.getRadiusX(), false);
        final double b = state.evaluate(this.getRadiusY(), true);

        // Ellipse parameter of the start point, used to locate the ellipse center.
        final double alpha = MathHelper.atan2(1 / a * MathHelper.sin(start), 1 / b * MathHelper.cos(start));

        // The center (u, v) is the start point minus the ellipse offset at alpha. For a start
        // angle of 0, alpha is 0, so u = x - b and v = y: the center lies b to the left, and the
        // arc begins at the ellipse's rightmost point.
        final double u = current.getX() - b * MathHelper.cos(alpha);
        final double v = current.getY() - a * MathHelper.sin(alpha);

        // The box spans the full ellipse around (u, v): from (u - b, v - a) with width 2b and
        // height 2a.
        final Rectangle2 bounding =
                new Rectangle2(
                        (float) (u - b),
                        (float) (v - a),
                        (float) (b * 2),
                        (float) (a * 2));

        final ArcSegment arc =
                new ArcSegment(bounding.toRectF(), AngleUtil.toDegrees(start),
                        AngleUtil.toDegrees(sweep));
        path.addSegment(arc);

        // The end point is read back from the built segment, so the next segment continues from
        // where the arc ends.
        state.setCurrentPoint(arc.getEndPoint().copy());
    }

    public ExpressionValue getRadiusX() {
        return radiusX;
    }

    public void setRadiusX(ExpressionValue value) {
        radiusX = value;
    }

    public ExpressionValue getRadiusY() {
        return radiusY;
    }

    public void setRadiusY(ExpressionValue value) {
        radiusY = value;
    }

    public DynamicValue getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(DynamicValue value) {
        startAngle = value;
    }

    public DynamicValue getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(DynamicValue value) {
        sweepAngle = value;
    }
}
