/*
 * Turns an arc command, given as a center, a radius and start and end offsets from that center,
 * into a styled arc or pie path added to the drawing context. applyCommand reads the command,
 * builds the circle's bounding square, derives a start angle and a sweep in degrees from the two
 * offsets, and passes them to ArcPathFactory according to the command's mode. The context's
 * current style is applied to the path before the path is added as a node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ArcPathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.AffineTransformOp2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;

public class ArcNode extends RenderCommand {
    public ArcNode(AffineTransformOp2 command) {
        super(command);
    }

    @Override
    protected void applyCommand() {
        AffineTransformOp2 arcCommand = TypeHelper.cast((Object) getCommand(), AffineTransformOp2.class);
        // Bounding square of the circle: center (10, 20) with radius 5 gives x 5, y 15, width 10,
        // height 10.
        Rectangle2 rectangle = new Rectangle2((float) (arcCommand.getCenter().getX() - arcCommand.getRadius()), (float) (arcCommand.getCenter().getY() - arcCommand.getRadius()), (float) (2.0 * arcCommand.getRadius()), (float) (2.0 * arcCommand.getRadius()));
        PointF2 start = new PointF2((float) (arcCommand.getCenter().getX() + arcCommand.getStartDx()), (float) (arcCommand.getCenter().getY() + arcCommand.getStartDy()));
        PointF2 end = new PointF2((float) (arcCommand.getCenter().getX() + arcCommand.getEndDx()), (float) (arcCommand.getCenter().getY() + arcCommand.getEndDy()));
        double startAngle = Math.atan2(start.getY() - arcCommand.getCenter().getY(), start.getX() - arcCommand.getCenter().getX());
        double endAngle = Math.atan2(end.getY() - arcCommand.getCenter().getY(), end.getX() - arcCommand.getCenter().getX());
        double sweepAngle = endAngle - startAngle;
        // The angles differ by less than the smallest positive double, so in effect they are
        // equal, and the arc is taken as a full 360-degree circle.
        if (MathHelper.abs(sweepAngle) < Double.MIN_VALUE) {
            sweepAngle = 360;
        } else {
            // Brings the radian difference into the range -π to π before converting it, so the
            // shorter way round is measured first: start 170° and end -170° differ by -340°, which
            // becomes +20°.
            if (sweepAngle > Math.PI) {
                sweepAngle -= 2 * Math.PI;
            } else if (sweepAngle < -Math.PI) {
                sweepAngle += 2 * Math.PI;
            }
            sweepAngle = AngleUtil.toDegrees(sweepAngle);
            // A negative sweep is wrapped to run the other way: start 0° and end -90° give -90°,
            // which becomes 270°.
            if (sweepAngle < 0) {
                sweepAngle = 360 + sweepAngle;
            }
        }
        startAngle = AngleUtil.toDegrees(startAngle);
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
