/*
 * Reads and writes a Point as an int32 point type followed by X and Y as singles, using the same
 * order in both directions.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.Point;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PointCodec
{
    public static Point readPoint(BinaryReader r)
    {
        final Point point = new Point();
        point.setPointType(r.readInt32());
        point.setX(r.readSingle());
        point.setY(r.readSingle());
        return point;
    }

    public static void writePoint(Point p, BinaryWriter w)
    {
        w.writeInt32(p.getPointType());
        w.writeSingle(p.getX());
        w.writeSingle(p.getY());
    }

    private PointCodec()
    {
    }
}
