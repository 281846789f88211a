/*
 * Record holding several polygons in one layout: a polygon count, then every polygon's point
 * count, then every point of every polygon in order, each point 4 bytes. readFrom first sizes each
 * polygon's array from the counts and then fills them in a second pass. getDataSize and writeTo
 * walk the same order, and render fills all polygons in a single call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.awt.Point;
import java.io.IOException;

public final class PolyPolygonRecord extends BaseRecord
{
    /**
     * The outer array holds one entry per polygon, and each inner array holds that polygon's
     * points in order.
     */
    Point[][] polygons;

    public PolyPolygonRecord()
    {
    }

    public PolyPolygonRecord(Point[][] polygons)
    {
        this.polygons = polygons;
    }

    @Override
    public void readFrom(byte[] data, int index, int size) throws FormatException2, IOException
    {
        final short polygonCount = BinaryIo.readShort(data, index);
        index += 2;
        // All point counts are stored before any point, so the arrays are sized first and filled
        // by the second loop.
        polygons = new Point[polygonCount][];

        int pointCount = 0;
        for (int i = 0; i < polygonCount; i++)
        {
            short count = BinaryIo.readShort(data, index);
            index += 2;

            polygons[i] = new Point[count];
            pointCount += count;
        }

        for (int i = 0; i < polygons.length; i++)
        {
            // Points are read polygon by polygon, so each polygon gets exactly as many points as
            // its count said.
            for (int j = 0; j < polygons[i].length; j++)
            {
                polygons[i][j] = BinaryIo.readPoint(data, index);
                index += 4;
            }
        }
    }

    @Override
    public int getType()
    {
        return 1336;
    }

    @Override
    public int getDataSize()
    {
        // This record's data includes the number of polygons
        // plus the numbers of points in each polygon
        // plus all points of all polygons.

        int pointCount = 0;
        for (int i = 0; i < polygons.length; i++)
        {
            pointCount += polygons[i].length;
        }
        // Example: polygons of 3 and 4 points take 2 + 2 * 2 + 7 * 4 = 34 bytes.
        return 2 + polygons.length * 2 + pointCount * 4;
    }

    @Override
    public int writeTo(byte[] data, int index)
    {
        BinaryIo.writeShort(data, index, (short) polygons.length);
        index += 2;

        // All per-polygon counts must be written before any point so that readFrom can size the
        // arrays first.
        for (int i = 0; i < polygons.length; i++)
        {
            BinaryIo.writeShort(data, index, (short) polygons[i].length);
            index += 2;
        }

        for (int i = 0; i < polygons.length; i++)
        {
            for (int j = 0; j < polygons[i].length; j++)
            {
                BinaryIo.writePoint(data, index, polygons[i][j]);
                index += 4;
            }
        }
        return index;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2
    {
        // All polygons go to fillPolygons together instead of one fill per polygon.
        context.fillPolygons(polygons);
        super.render(context, metafile, index);
    }
}
