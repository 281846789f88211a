/*
 * Base for arc-shaped records that pairs a start point and an end point with the bounding
 * rectangle kept by RectRecord, and turns them into a java.awt.geom.Arc2D. readFrom and writeTo
 * handle the two points, end first and then start at 4 bytes each, ahead of the rectangle data and
 * then hand the rest to RectRecord, which is why getDataSize adds 8. Subclasses call createArc
 * from render with the context's arc direction; it converts each point to an angle with angleOf
 * and picks the sign of the sweep.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.RectRecord;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

public abstract class AbstractArcRecord extends RectRecord
{
    /**
     * Only the direction of each point from the centre of bounds is used, so the points need not
     * lie on the ellipse.
     */
    Point startPoint;
    Point endPoint;

    public AbstractArcRecord()
    {
    }

    protected AbstractArcRecord(Rectangle bounds, Point startPoint, Point endPoint)
    {
        super(bounds);

        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public void readFrom(byte[] data, int index, int size) throws FormatException2, IOException
    {
        // Each point is stored y first and then x, so x comes from the second short.
        endPoint = new Point(BinaryIo.readShort(data, index + 2), BinaryIo.readShort(data, index));
        index += 4;

        startPoint = new Point(BinaryIo.readShort(data, index + 2), BinaryIo.readShort(data, index));
        index += 4;

        super.readFrom(data, index, size);
    }

    @Override
    public int getDataSize()
    {
        return super.getDataSize() + 8;
    }

    @Override
    public int writeTo(byte[] data, int index)
    {
        BinaryIo.writeReversedPoint(data, index, endPoint);
        index += 4;

        BinaryIo.writeReversedPoint(data, index, startPoint);
        index += 4;

        return super.writeTo(data, index);
    }

    /**
     * Angles are in degrees, counterclockwise from the positive x axis. Counterclockwise example:
     * start 350 and end 10 moves end to 370 for an extent of 20. With direction 2, start 10 and
     * end 350 moves end to -10 for an extent of -20.
     */
    protected final Arc2D.Float createArc(int arcDirection, int type)
    {
        float startAngle = angleOf(startPoint);
        float endAngle = angleOf(endPoint);

        // Clockwise: sweep with a negative extent.
        if (arcDirection == 2)
        {
            if (endAngle > startAngle)
            {
                endAngle -= 360F;
            }
        }
        else if (endAngle < startAngle)
        {
            endAngle += 360F;
        }

        float angularSpan = endAngle - startAngle;
        // Equal start and end angles mean a full ellipse, so a span of zero becomes 360 instead of
        // drawing nothing.
        if (Math.abs(angularSpan) < 1e-5)
        {
            angularSpan = 360F;
        }

        return new Arc2D.Float(bounds, startAngle, angularSpan, type);
    }

    private final float angleOf(Point p)
    {
        double cx = bounds.getCenterX();
        double cy = bounds.getCenterY();
        // Scaling dy by the width and dx by the height matches Arc2D's rule that angles are
        // measured against the framing rectangle. A point at the upper-right corner gives 45
        // degrees whatever the aspect ratio.
        double sin = (p.y - cy) * bounds.getWidth();
        double cos = (p.x - cx) * bounds.getHeight();
        double c = Math.sqrt(sin * sin + cos * cos);

        // Screen y grows downward, so the atan2 result is negated to make angles counterclockwise.
        // Any negative result is then shifted into 0..360.
        float angle = (float) (-Math.atan2(sin / c, cos / c) * 180D / Math.PI);

        if (angle < 0F)
        {
            angle += 360F;
        }
        return angle;
    }
}
