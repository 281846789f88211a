/*
 * Reads three 32-bit integers, 12 bytes, into the first, second and third fields of a Dimensions3
 * in that order.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Dimensions3;

public class Dimensions3Reader {

    public static Dimensions3 read(BinaryReader reader) {
        Dimensions3 dimensions = new Dimensions3();
        dimensions.setFirst(reader.readInt32());
        dimensions.setSecond(reader.readInt32());
        dimensions.setThird(reader.readInt32());

        return dimensions;
    }
}
