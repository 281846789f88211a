/*
 * Works like the 16-bit size array reader but reads x and y as full 32-bit ints, so each point
 * takes eight bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.core.lib.imaging.graphics.geometry.Point;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class SizeArrayReaderAlt {

    public static Point[] readSizeArray(int length, BinaryReader reader) {
        Point[] point = (Point[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.getElementType(Point.class), length));
        // The loop runs until idx equals the array length, so a length of 0 reads nothing and
        // returns an empty array.
        for (int idx = 0; idx != point.length; ++idx) {
            int x = reader.readInt32();
            int y = reader.readInt32();
            new Point(x, y).copyTo(point[idx]);
        }
        return point;
    }

}
