package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class PointIo
{
    /**
     * Reads a point of two 32-bit coordinates.
     *
     * @param reader reader
     * @return parsed point
     */
    public static Point2 readPoint(InputStreamReader2 reader)
    {
        return new Point2(reader.readInt(), reader.readInt());
    }

    /**
     * Writes a point as two 32-bit coordinates.
     *
     * @param writer binary writer
     * @param point  point to write
     */
    public static void writePoint(BinaryWriter writer, Point2 point)
    {
        writer.writeInt(point.getX());
        writer.writeInt(point.getY());
    }

    /**
     * Reads an array of points with 32-bit coordinates.
     *
     * @param count  element count
     * @param reader reader
     * @return read array
     */
    public static Point2[] readPoints(int count, InputStreamReader2 reader)
    {
        Point2[] points = new Point2[count];
        for (int i = 0; i < count; i++)
        {
            points[i] = new Point2(reader.readInt(), reader.readInt());
        }
        return points;
    }

    /**
     * Writes an array of points with 32-bit coordinates.
     *
     * @param writer binary writer
     * @param points array of points
     */
    public static void writePoints(BinaryWriter writer, Point2[] points)
    {
        for (Point2 point : points)
        {
            writer.writeInt(point.getX());
            writer.writeInt(point.getY());
        }
    }

    /**
     * Reads groups of points with 32-bit coordinates.
     *
     * @param counts point count of each group
     * @param reader reader
     * @return points
     */
    public static Point2[][] readPointGroups(int[] counts, InputStreamReader2 reader)
    {
        Point2[][] groups = new Point2[counts.length][];
        for (int i = 0; i < groups.length; i++)
        {
            Point2[] group = new Point2[counts[i]];
            for (int j = 0; j < group.length; j++)
            {
                group[j] = new Point2(reader.readInt(), reader.readInt());
            }
            groups[i] = group;
        }
        return groups;
    }

    /**
     * Writes groups of points with 32-bit coordinates.
     *
     * @param writer binary writer
     * @param groups groups
     */
    public static void writePointGroups(BinaryWriter writer, Point2[][] groups)
    {
        for (Point2[] group : groups)
        {
            for (Point2 point : group)
            {
                writer.writeInt(point.getX());
                writer.writeInt(point.getY());
            }
        }
    }
}
