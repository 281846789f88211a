/*
 * Turns points with per-point type bytes into a java.awt GeneralPath and, on playback, passes it
 * to the renderer's addShape. The two type bits choose move, line or cubic curve, and the low bit
 * closes the subpath after the point that carries it.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public abstract class PathRecordBase extends Record
{
    static final byte FLAG_CLOSE = 0x01;
    static final byte FLAG_LINE = 0x02;
    static final byte FLAG_CURVE = 0x04;
    static final byte FLAG_TYPE_MASK = 0x06;

    Rectangle bounds;
    byte[] flags;
    Point[] points;

    public GeneralPath getPath(int fillMode)
    {
        GeneralPath path = buildPath();
        // fillMode goes straight to GeneralPath.setWindingRule, which accepts only WIND_EVEN_ODD
        // or WIND_NON_ZERO and throws IllegalArgumentException for any other value.
        path.setWindingRule(fillMode);
        return path;
    }

    public GeneralPath buildPath()
    {
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < flags.length; )
        {
            // A curve consumes three points; e.g. the types 0x06, 0x04, 0x04, 0x05 give a move to
            // p0, then a curve with controls p1 and p2 ending at p3, then a close taken from p3's
            // byte. The bytes of p2 and p3 are not examined for their type.
            switch (flags[i] & FLAG_TYPE_MASK)
            {
                // both type bits set: move to
                case FLAG_TYPE_MASK:
                    path.moveTo(points[i].x, points[i].y);
                    i += 1;
                    break;

                case FLAG_LINE:
                    path.lineTo(points[i].x, points[i].y);
                    i += 1;
                    break;

                case FLAG_CURVE:
                    path.curveTo(
                            points[i].x, points[i].y,
                            points[i + 1].x, points[i + 1].y,
                            points[i + 2].x, points[i + 2].y);
                    i += 3;
                    break;

                default:
                    // Type bits of 00 draw nothing but still consume one point, so the close check
                    // below applies to that point.
                    i += 1;
                    break;
            }
            // flags[i - 1] belongs to the last point just consumed, so for a curve the close bit
            // is read from its end point.
            if ((flags[i - 1] & FLAG_CLOSE) != 0)
            {
                path.closePath();
            }
        }
        return path;
    }

    @Override
    protected void processRecord(GraphicsRenderer graphics, Metafile2 image, int recordIndex)
            throws FormatException2
    {
        graphics.addShape(buildPath());
    }
}
