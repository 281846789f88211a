/*
 * Reads six consecutive floats and passes them to a new Matrix2 in stream order.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.drawing9.Matrix2;

public class FloatRectReader {
    public static Matrix2 readFloatRect(final BinaryReader r) {
        return new Matrix2(r.readFloat(), r.readFloat(), r.readFloat(), r.readFloat(), r.readFloat(), r.readFloat());
    }
}
