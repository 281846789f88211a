/*
 * Reads a Point4 as two ints, x and then y.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.emf.model.Point4;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class PointIo {
    public static Point4 readPoint(InputStreamReader2 s) {
        Point4 ae = new Point4();
        ae.setX(s.readInt());
        ae.setY(s.readInt());
        return ae;
    }
}
