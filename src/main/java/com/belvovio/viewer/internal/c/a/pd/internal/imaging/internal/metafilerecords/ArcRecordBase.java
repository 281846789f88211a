/*
 * Shared data and geometry for the arc-shaped records: a bounding rectangle from
 * RectangleRecordBase plus a start and an end point whose angles around its centre bound the arc.
 * read, write and getSize put eight bytes for the two points ahead of the base layout, and
 * createArc turns the points into an Arc2D that the subclasses' play methods draw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RectangleRecordBase;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

public abstract class ArcRecordBase extends RectangleRecordBase {


    Point startPoint;
    Point endPoint;

    public ArcRecordBase() {
    }

    protected ArcRecordBase(Rectangle rectangle, Point startPoint, Point endPoint) {
        super(rectangle);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws ImageException2, IOException {
        // The end point comes first, and each point is stored y then x: the short at offset is y
        // and the one at offset + 2 is x. The rectangle follows both points.
        endPoint = new Point(ByteConverter2.readShort(data, offset + 2), ByteConverter2.readShort(data, offset));
        offset += 4;
        startPoint = new Point(ByteConverter2.readShort(data, offset + 2), ByteConverter2.readShort(data, offset));
        offset += 4;

        super.read(data, offset, length);
    }

    @Override
    public int getSize() {
        return super.getSize() + 8;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        ByteConverter2.writePointReversed(buffer, offset, endPoint);
        offset += 4;

        ByteConverter2.writePointReversed(buffer, offset, startPoint);
        offset += 4;

        return super.write(buffer, offset);
    }

    protected final Arc2D.Float createArc(int arcDirection, int arcType) {

        float start = angleOf(startPoint);
        float end = angleOf(endPoint);

        // direction 2 sweeps clockwise, anything else counter-clockwise
        if (arcDirection == 2) {
            if (end > start) {
                end -= 360;
            }
        } else {
            if (end < start) {
                end += 360;
            }
        }

        // With bounds 0,0,100,100, start 90 and end 0 give an extent of 360 - 90 = 270 for any
        // direction but 2, and -90 for direction 2. Equal angles give 0, which is replaced by a
        // full 360 sweep.
        float extent = end - start;
        if (Math.abs(extent) < 0.00001) {
            extent = 360;
        }
        return new Arc2D.Float(bounds, start, extent, arcType);
    }

    // angle in degrees [0, 360) of the point around the centre of the bounds, y axis pointing down
    private float angleOf(Point p) {
        double cx = bounds.getCenterX();
        double cy = bounds.getCenterY();

        // Scaling each offset by the other axis's size makes elliptical bounds act like a circle.
        // Negating atan2 counters the downward y axis, so (50,0) in bounds 0,0,100,100 comes out
        // as 90.
        double x = (p.x - cx) * bounds.getHeight();
        double y = (p.y - cy) * bounds.getWidth();
        double d = Math.sqrt(x * x + y * y);
        float result = (float) ((-Math.atan2(y / d, x / d)) * 180 / Math.PI);
        if (result < 0) {
            result += 360;
        }
        return result;
    }
}
