/*
 * Reads and writes six floats as one ColorValue, with the writer emitting the six getters in the
 * same order the reader passes the values to the constructor.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class BoundsIo {
    public static ColorValue readBounds(InputStreamReader2 s) {
        // Java evaluates constructor arguments left to right, so the six reads fill the arguments
        // in stream order.
        return new ColorValue(s.readFloat(), s.readFloat(), s.readFloat(), s.readFloat(), s.readFloat(), s.readFloat());
    }

    public static void writeBounds(ColorValue r, BinaryWriter bw) {
        bw.writeFloat(r.getValue1());
        bw.writeFloat(r.getValue2());
        bw.writeFloat(r.getValue3());
        bw.writeFloat(r.getValue4());
        bw.writeFloat(r.getValue5());
        bw.writeFloat(r.getValue6());
    }
}
