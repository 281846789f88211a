/*
 * Base for arc-style records that store a start point and an end point in front of the bounding
 * rectangle kept by RectRecord. read and write handle the two points before passing to the
 * rectangle code. createArc turns each point into an angle around the rectangle's centre and
 * builds an Arc2D for subclasses to draw.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

abstract class AbstractArcRecord extends RectRecord {
    /**
     * Radial points: only their direction from the rectangle centre matters, not their distance,
     * because angleOf reduces each one to an angle.
     */
    Point startPoint;
    Point endPoint;

    protected AbstractArcRecord(Rectangle rect, Point startPoint, Point endPoint)
    {
        super(rect);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    protected AbstractArcRecord() {
    }

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        // Each point is stored y first, then x, and the end point comes before the start point;
        // the rectangle follows these 8 bytes.
        endPoint = new Point(ByteIO.readShort(buf, off + 2), ByteIO.readShort(buf, off));
        off += 4;
        startPoint = new Point(ByteIO.readShort(buf, off + 2), ByteIO.readShort(buf, off));
        off += 4;
        super.read(buf, off, size);
    }

    @Override
    public int getSize() {
        // Eight extra bytes for the two 16-bit coordinate pairs.
        return super.getSize() + 8;
    }

    @Override
    public int write(byte[] buf, int off) {
        ByteIO.writePair(buf, off, endPoint);
        off += 4;
        ByteIO.writePair(buf, off, startPoint);
        off += 4;
        return super.write(buf, off);
    }

    /**
     * A dir of 2 forces a negative sweep, and any other value forces a positive one. Example:
     * start 90 and end 0 with dir 1 moves the end to 360, giving a sweep of 270; with dir 2 the
     * sweep is -90. Equal angles give a full 360-degree sweep.
     */
    protected final Arc2D.Float createArc(int dir, int type) {
        float sweepAngle, startAngle, endAngle;
        startAngle = angleOf(startPoint);
        endAngle = angleOf(endPoint);
        if (dir == 2) {
            if (endAngle > startAngle)
                endAngle -= 360;
        } else if (endAngle < startAngle) {
            endAngle += 360;
        }

        sweepAngle = endAngle - startAngle;
        if (Math.abs(sweepAngle) < 0.00001) {
            sweepAngle = 360;
        }

        return new Arc2D.Float(rect, startAngle, sweepAngle, type);
    }

    /**
     * dx is scaled by the height and dy by the width, which maps the ellipse onto a circle so
     * angles match Arc2D's ellipse angles. The sign flip turns screen y-down into counterclockwise
     * degrees kept in [0, 360). For rect (0,0,100,50), point (50,0) gives dx 0, dy -2500 and an
     * angle of 90.
     */
    private final float angleOf(Point point) {
        double cX = rect.getCenterX(), cY = rect.getCenterY();
        double dx = (point.x - cX) * rect.getHeight();
        double dy = (point.y - cY) * rect.getWidth();
        double d = Math.sqrt(dx * dx + dy * dy);
        float angle = (float) (-Math.atan2(dy / d, dx / d) * 180.0 / Math.PI);
        if (angle < 0)
            angle += 360;
        return angle;
    }
}
