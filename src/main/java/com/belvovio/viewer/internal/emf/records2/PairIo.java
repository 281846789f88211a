/*
 * Reads a Point2 as two floats, x and then y.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.emf.model.Point2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class PairIo {
    public static Point2 readPair(InputStreamReader2 s) {
        Point2 j = new Point2();
        j.setX(s.readFloat());
        j.setY(s.readFloat());
        return j;
    }
}
