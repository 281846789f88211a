/*
 * Static helpers that read a given number of Point2, Point16 or Rect2 records from a BinaryReader.
 * Each call makes one reader instance, reuses it for every element and casts each result to the
 * array's element type.
 */
package com.belvovio.viewer.internal.c.a.s.c.o;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.wmf.reader2.DibStretchReader;
import com.belvovio.viewer.internal.wmf.reader2.PointWordReader;
import com.belvovio.viewer.internal.wmf.reader2.Rect2Reader;

public class ArrayReaders {
    public static Point2[] readPoint2Array(long count, BinaryReader reader) {
        // The long count is truncated to int: 4294967299 (2^32 + 3) gives 3 elements, and a
        // negative result throws NegativeArraySizeException.
        int arrayLen = (int) (count);
        Point2[] rawData = new Point2[arrayLen];
        DibStretchReader lookupReader = new DibStretchReader();
        for (int i = 0; i < rawData.length; i++) {
            // If the reader returns any other type, this line throws ClassCastException.
            rawData[i] = (Point2) lookupReader.read(reader);
        }
        return rawData;
    }

    public static Point16[] readPoint16Array(long count, BinaryReader reader) {
        int arrayLen = (int) (count);
        Point16[] rawData = new Point16[arrayLen];
        PointWordReader poly16Reader = new PointWordReader();
        for (int i = 0; i < rawData.length; i++) {
            rawData[i] = (Point16) poly16Reader.read(reader);
        }
        return rawData;
    }

    public static Rect2[] readRect2Array(long count, BinaryReader reader) {
        int arrayLen = (int) (count);
        Rect2[] rawData = new Rect2[arrayLen];
        Rect2Reader lookupReader = new Rect2Reader();
        for (int i = 0; i < rawData.length; i++) {
            rawData[i] = (Rect2) lookupReader.read(reader);
        }
        return rawData;
    }

    public static Rect2[] readRect2ArrayInt(int count, BinaryReader reader) {
        // The int count is widened to long and then truncated back, so it reaches readRect2Array
        // unchanged.
        return readRect2Array((int) (count), reader);
    }

}
