/*
 * Follows the same pattern as ShapeArrayReader, but each point is two shorts, X before Y, written
 * into the element the created array already holds. A length of 0 reads nothing.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class ShortShapeArrayReader {

    public static Point2[] readArray(final int length, StreamReader2 reader) {
        final Point2[] result = (Point2[]) SystemArray.toArray(
                SystemArray.createInstance(CharFactory.getTypeInfo(Point2.class), length));
        for (int i = 0; i < result.length; i++)
            new Point2(reader.readShort(), reader.readShort()).copyTo(result[i]);
        return result;
    }
}
