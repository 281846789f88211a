/*
 * Reads rectangles stored as four shorts each: either a single rectangle into a float rectangle,
 * or a run of them into an array.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.buffers.RectangleF2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class PointArrayReader {

    public static RectangleF2 readRectangle(StreamReader2 reader) {
        return new RectangleF2(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort());
    }

    public static Rectangle2[] readPointArray(final int length, StreamReader2 reader) {
        final Rectangle2[] result = (Rectangle2[]) SystemArray.toArray(
                SystemArray.createInstance(CharFactory.getTypeInfo(Rectangle2.class), length));
        for (int i = 0; i < result.length; i++)
            new Rectangle2(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort()).copyTo(result[i]);
        return result;
    }
}
