/*
 * Base for records that describe part of an ellipse by a bounding rectangle and two points. read
 * takes the two points and leaves the rectangle to RectRecord. createArc turns each point into an
 * angle around the rectangle's centre and builds an Arc2D whose sweep follows the given arc
 * direction. The arc, chord and pie records share this code and differ only in arc type and in how
 * they paint.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.RectRecord;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

public abstract class WmfArcRecord
        extends RectRecord
{
    Point startPoint;
    Point endPoint;

    public WmfArcRecord()
    {
    }

    protected WmfArcRecord( Rectangle bounds, Point start, Point end )
    {
        super( bounds );
        startPoint = start;
        endPoint = end;
    }

    @Override
    public void read( byte[] data, int offset, int recordSize )
            throws ImageException2, IOException
    {
        // The end point comes before the start point in the data, and each point is stored y
        // first, so x is read from offset + 2.
        endPoint = new Point(
                BinaryUtils.readShort( data, offset + 2 ),
                BinaryUtils.readShort( data, offset ) );
        offset += 4;
        startPoint = new Point(
                BinaryUtils.readShort( data, offset + 2 ),
                BinaryUtils.readShort( data, offset ) );
        offset += 4;
        // The bounds that follow the two 4-byte points are left to RectRecord.read.
        super.read( data, offset, recordSize );
    }

    protected final Arc2D.Float createArc( int arcDirection, int arcType )
    {
        float startAngle = angleOf( startPoint );
        float endAngle = angleOf( endPoint );
        // Direction 2 forces a zero or negative extent, and any other value a zero or positive
        // one; for example, start 90 and end 0 give extent -90 with direction 2 and 270 otherwise.
        if ( arcDirection == 2 )
        {
            if ( endAngle > startAngle )
            {
                endAngle -= 360;
            }
        }
        else
        {
            if ( endAngle < startAngle )
            {
                endAngle += 360;
            }
        }

        float extentAngle = endAngle - startAngle;
        // Equal start and end angles give a full 360-degree sweep rather than an empty arc.
        if ( Math.abs( extentAngle ) < 1e-5 )
        {
            extentAngle = 360;
        }

        return new Arc2D.Float( bounds, startAngle, extentAngle, arcType );
    }

    // angle of the point around the centre of the bounds, in degrees within [0, 360), measured
    // with the bounds scaled to a square, as Arc2D measures its angles
    private float angleOf( Point p )
    {
        // Example: bounds 200 wide and 100 high, and a point 100 right of and 50 above the centre,
        // give deltaX 10000 and deltaY -10000, so the angle is 45 degrees.
        double centerX = bounds.getCenterX();
        double centerY = bounds.getCenterY();

        double deltaX = ( p.x - centerX ) * bounds.getHeight();
        double deltaY = ( p.y - centerY ) * bounds.getWidth();
        double length = Math.sqrt( deltaX * deltaX + deltaY * deltaY );
        // atan2 is negated because y grows downward, so points above the centre get angles between
        // 0 and 180.
        float angle = ( float ) ( -Math.atan2( deltaY / length, deltaX / length ) * 180 / Math.PI );
        if ( angle < 0 )
        {
            angle += 360;
        }
        return angle;
    }
}
