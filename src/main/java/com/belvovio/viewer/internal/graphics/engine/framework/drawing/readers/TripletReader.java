/*
 * Reads three 32-bit integers into the first, second and third fields in order.
 */
package com.belvovio.viewer.internal.graphics.engine.framework.drawing.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Triplet;

public class TripletReader {

    public static Triplet read(BinaryReader reader) {
        Triplet triplet = new Triplet();
        triplet.setFirst(reader.readInt32());
        triplet.setSecond(reader.readInt32());
        triplet.setThird(reader.readInt32());

        return triplet;
    }
}
