/*
 * Base for records whose body is a bounding rectangle followed by a start point and an end point.
 * Subclasses call createArc while rendering. readBody must run first, since the three fields stay
 * null until it does.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

public abstract class ArcShape extends Record {

    Rectangle bounds;
    Point startPoint;
    Point endPoint;

    @Override
    public void readBody(byte[] data, int dataOffset, int recordSize) throws ImageException2, IOException {
        int offset = dataOffset;

        bounds = BinaryUtils.readRect(data, offset);
        offset += 16;

        startPoint = BinaryUtils.readPoint(data, offset);
        offset += 8;

        endPoint = BinaryUtils.readPoint(data, offset);
        offset += 8;
    }

    protected final Arc2D.Float createArc(int arcDirection, int arcType) {
        float fromAngle = angleOf(startPoint);
        float toAngle = angleOf(endPoint);
        // Direction 2 forces a sweep of zero or less, and any other value a sweep of zero or more:
        // from 90 to 0 gives -90 with 2, and otherwise 270, because 0 becomes 360.
        if (arcDirection == 2) {
            if (toAngle > fromAngle) {
                toAngle -= 360;
            }
        } else {
            if (toAngle < fromAngle) {
                toAngle += 360;
            }
        }
        float arcAngle = toAngle - fromAngle;
        double epsilon = 0.0001;
        // Equal start and end angles give a full 360-degree ellipse instead of an empty arc.
        if (Math.abs(arcAngle) < epsilon) {
            arcAngle = 360;
        }
        return new Arc2D.Float(bounds, fromAngle, arcAngle, arcType);
    }

    /**
     * Measures a point's angle from the rectangle's centre in Arc2D's convention, with 0 to the
     * right and positive angles going up on screen, brought into the 0 to 360 range.
     */
    private float angleOf(java.awt.Point point) {
        double originX = point.x;
        double originY = point.y;
        double cx = this.bounds.getCenterX();
        double cy = this.bounds.getCenterY();
        // Scaling x by the height and y by the width maps the ellipse onto a circle: with bounds
        // 0,0,100,50 the point 100,0 gives 2500 and -2500, which comes out as 45 degrees.
        double dx = (originX - cx) * this.bounds.getHeight();
        double dy = (originY - cy) * this.bounds.getWidth();
        double norm = Math.sqrt(dx * dx + dy * dy);
        double nx = dx / norm;
        double ny = dy / norm;
        double radians = Math.atan2(ny, nx);
        // Negated because screen y grows downward.
        float degrees = (float) (-radians * 180.0 / Math.PI);
        if (degrees < 0.0F) {
            degrees += 360.0F;
        }
        return degrees;
    }

}
