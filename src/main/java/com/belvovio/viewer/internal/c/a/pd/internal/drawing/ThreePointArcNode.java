/*
 * Draws an arc or pie through three points given by a command. applyCommand finds the circle
 * through the points, derives start, end and middle-point angles in degrees, and chooses the sweep
 * direction so that the arc passes through the second point. It then builds the path with
 * ArcPathFactory according to the mode, applies the context's current style to it and adds it as a
 * node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ArcPathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.TripleOperandOp;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;

public class ThreePointArcNode extends RenderCommand {
    public ThreePointArcNode(TripleOperandOp command) {
        super(command);
    }

    @Override
    protected void applyCommand() {
        TripleOperandOp arcCommand = TypeHelper.cast((Object) getCommand(), TripleOperandOp.class);
        PointF2 point1 = arcCommand.getFirst().toPointF();
        PointF2 point2 = arcCommand.getSecond().toPointF();
        PointF2 point3 = arcCommand.getThird().toPointF();
        // center of the circle through the three points
        PointF2 arcCenter = GeometryMath.circumcenter(point1.copy(), point2.copy(), point3.copy()).copy();
        // When the circumcenter has no finite coordinates there is no usable circle, so the method
        // returns without adding any node.
        if (FloatHelper.isNaNOrInfinite(arcCenter.getX()) || FloatHelper.isNaNOrInfinite(arcCenter.getY())) {
            return;
        }
        // The radius is measured from the first point; the bounding square is then built around
        // the center.
        double arcRadius = GeometryMath.distance(point1.copy(), arcCenter.copy());
        Rectangle2 rectangle = new Rectangle2((float) (arcCenter.getX() - arcRadius), (float) (arcCenter.getY() - arcRadius), (float) (2 * arcRadius), (float) (2 * arcRadius));
        double startAngle = Math.atan2(point1.getY() - arcCenter.getY(), point1.getX() - arcCenter.getX());
        double endAngle = Math.atan2(point3.getY() - arcCenter.getY(), point3.getX() - arcCenter.getX());
        double clockPoint = Math.atan2(point2.getY() - arcCenter.getY(), point2.getX() - arcCenter.getX());
        // Each of the three angles is converted to degrees and wrapped into 0 to 360, so that they
        // can be compared directly.
        startAngle = AngleUtil.toDegrees(startAngle);
        if (startAngle < 0) {
            startAngle = 360 + startAngle;
        }
        endAngle = AngleUtil.toDegrees(endAngle);
        if (endAngle < 0) {
            endAngle = 360 + endAngle;
        }
        clockPoint = AngleUtil.toDegrees(clockPoint);
        if (clockPoint < 0) {
            clockPoint = 360 + clockPoint;
        }
        // The arc runs from start to end with increasing angle. If the middle point lies outside
        // that span, start and end are swapped. With start 90, middle 0 and end 270, the swap
        // gives start 270, end 90 and a sweep of 180 that passes 0. With start 30, middle 200 and
        // end 60, it gives start 60 and a sweep of 330 that passes 200.
        boolean reverseArc = false;
        if (clockPoint < startAngle) {
            reverseArc = true;
        } else if (clockPoint > endAngle && startAngle < endAngle) {
            reverseArc = true;
        }
        if (reverseArc) {
            double temp = startAngle;
            startAngle = endAngle;
            endAngle = temp;
        }
        // A negative difference is wrapped into 0 to 360: 90 − 270 = −180 becomes 180.
        double sweepAngle = endAngle - startAngle;
        if (sweepAngle < 0) {
            sweepAngle = 360 + sweepAngle;
        }
        Path2 path = null;
        // Mode 0 builds the path with createArc and mode 1 with createPie, using the same
        // rectangle and angles.
        if (arcCommand.getMode() == 0) {
            path = ArcPathFactory.createArc(rectangle.toRectangleF(), (float) startAngle, (float) sweepAngle);
        } else if (arcCommand.getMode() == 1) {
            path = ArcPathFactory.createPie(rectangle.toRectangleF(), (float) startAngle, (float) sweepAngle);
        }
        getContext().applyCurrentStyle(path);
        getContext().addNode((ApsNode) path);
    }
}
