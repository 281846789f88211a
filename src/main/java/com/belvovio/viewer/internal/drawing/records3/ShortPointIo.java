package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads and writes arrays of points with 16-bit coordinates.
 */
public final class ShortPointIo
{
    /**
     * Reads an array of points with 16-bit coordinates.
     *
     * @param count  element count
     * @param reader reader
     * @return points
     */
    public static Point2[] readShortPoints(int count, InputStreamReader2 reader)
    {
        Point2[] points = (Point2[]) ((Point2[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.toType(Point2.class), count)));
        for (int i = 0; i < points.length; i++)
        {
            points[i] = new Point2(reader.readShort(), reader.readShort());
        }
        return points;
    }

    /**
     * Writes an array of points with 16-bit coordinates.
     *
     * @param writer binary writer
     * @param points array of points
     */
    public static void writeShortPoints(BinaryWriter writer, Point2[] points)
    {
        for (Point2 point : points)
        {
            writer.writeShort((short) point.getX());
            writer.writeShort((short) point.getY());
        }
    }

    /**
     * Reads groups of points with 16-bit coordinates.
     *
     * @param counts point count of each group
     * @param reader reader
     * @return points
     */
    public static Point2[][] readShortPointGroups(int[] counts, InputStreamReader2 reader)
    {
        Point2[][] groups = new Point2[counts.length][];
        for (int i = 0; i < groups.length; i++)
        {
            Point2[] group = (Point2[]) ((Point2[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.toType(Point2.class), counts[i])));
            for (int j = 0; j < group.length; j++)
            {
                group[j] = new Point2(reader.readShort(), reader.readShort());
            }
            groups[i] = group;
        }
        return groups;
    }

    /**
     * Writes groups of points with 16-bit coordinates.
     *
     * @param writer binary writer
     * @param groups points
     */
    public static void writeShortPointGroups(BinaryWriter writer, Point2[][] groups)
    {
        for (int i = 0; i < groups.length; i++)
        {
            Point2[] group = groups[i];
            for (int j = 0; j < group.length; j++)
            {
                writer.writeShort((short) group[j].getX());
                writer.writeShort((short) group[j].getY());
            }
        }
    }
}
