/*
 * Reads two 32-bit integers into x and then y.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Point2;

public class Point2Reader {

    public static Point2 read(BinaryReader reader) {
        Point2 o = new Point2();
        o.setX(reader.readInt32());
        o.setY(reader.readInt32());

        return o;
    }
}
