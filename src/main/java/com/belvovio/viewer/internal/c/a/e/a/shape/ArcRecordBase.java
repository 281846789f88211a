/*
 * Shared base for arc, chord and pie records. It holds the bounding rectangle, a start point and
 * an end point. parse fills all three, and createArc turns the points into angles measured around
 * the ellipse so that subclasses only have to choose how the arc is closed. The arc direction
 * value comes from the caller's render state and decides the sign of the sweep.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.RectangleRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

public abstract class ArcRecordBase extends RectangleRecord {
    Point start;
    Point end;

    public ArcRecordBase() {
    }

    protected ArcRecordBase(Rectangle bounds, Point start, Point end) {
        super(bounds);
        this.start = start;
        this.end = end;
    }

    @Override
    public void parse(byte[] data, int offset, int recordSize) throws EmfException, IOException {
        // The end point is stored before the start point, and each point stores y before x, hence
        // x at offset + 2. The bounding rectangle follows these 8 bytes and is read by the
        // superclass.
        this.end = new Point(DataReader.readShort(data, offset + 2), DataReader.readShort(data, offset));
        offset += 4;
        this.start = new Point(DataReader.readShort(data, offset + 2), DataReader.readShort(data, offset));
        offset += 4;
        super.parse(data, offset, recordSize);
    }

    /**
     * The closed argument is passed straight to Arc2D as its closure type: 0 OPEN, 1 CHORD, 2 PIE.
     */
    protected final Arc2D.Float createArc(int arcDirection, int closed) {
        float angle0 = this.angleOf(this.start);
        float angle1 = this.angleOf(this.end);
        // Direction 2 forces a negative, clockwise sweep. For example, start 10 and end 350 become
        // start 10 and end -10, an extent of -20. Any other direction forces a positive sweep:
        // start 350 and end 10 become 350 and 370, an extent of 20.
        if (arcDirection == 2) {
            if (angle1 > angle0) {
                angle1 -= 360.0F;
            }
        } else if (angle1 < angle0) {
            angle1 += 360.0F;
        }

        float extent = angle1 - angle0;
        // Start and end at the same angle mean a full ellipse, not an empty arc.
        if (Math.abs(extent) < 1e-05) {
            extent = 360.0F;
        }

        return new Arc2D.Float(this.bounds, angle0, extent, closed);
    }

    // Angle in degrees [0, 360) of the point around the centre of the bounds, y axis pointing down
    private float angleOf(Point p) {
        double cx = this.bounds.getCenterX();
        double cy = this.bounds.getCenterY();
        // Scaling x by the height and y by the width maps the ellipse onto a circle, so the angle
        // is measured on the ellipse. With bounds 0,0,200,100 the point 100,0 gives x 0 and y
        // -10000, which is 90 degrees.
        double x = ((double) p.x - cx) * this.bounds.getHeight();
        double y = ((double) p.y - cy) * this.bounds.getWidth();
        double len = Math.sqrt(x * x + y * y);
        float angle = (float) (-Math.atan2(y / len, x / len) * 180.0 / 3.141592653589793);
        if (angle < 0.0F) {
            angle += 360.0F;
        }

        return angle;
    }
}
