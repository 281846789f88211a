/*
 * Reads points stored as pairs of 32-bit integers from a BinaryReader, either singly, as a counted
 * array, or as rows whose lengths come from a counts array. Each point takes 8 bytes, first value
 * then second.
 */
package com.belvovio.viewer.internal.emf.readers;

import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

class IntPointReader
{
    public static Point2 readPoint(BinaryReader reader)
    {
        return new Point2(reader.readInt32(), reader.readInt32());
    }

    public static Point2[] readPointArray(int count, BinaryReader reader)
    {
        Point2[] points = (Point2[]) Array2.wrap(Array2.newArray(TypeHelper.typeOf(Point2.class), count));
        for (int index = 0; index < points.length; index++)
        {
            points[index] = new Point2(reader.readInt32(), reader.readInt32());
        }
        return points;
    }

    /**
     * Rows are read back to back in counts order, so counts of {2, 3} consume 5 points, 40 bytes,
     * and give rows of length 2 and 3.
     */
    public static Point2[][] readPointMatrix(int[] counts, BinaryReader reader)
    {
        Point2[][] points = new Point2[counts.length][];
        for (int rowIndex = 0; rowIndex < points.length; rowIndex++)
        {
            Point2[] row = (Point2[]) Array2.wrap(Array2.newArray(TypeHelper.typeOf(Point2.class), counts[rowIndex]));
            for (int pointIndex = 0; pointIndex < row.length; pointIndex++)
            {
                row[pointIndex] = new Point2(reader.readInt32(), reader.readInt32());
            }

            points[rowIndex] = row;
        }
        return points;
    }
}
