/*
 * Reads three consecutive 32-bit integers, 12 bytes, into a new Quad's first, second and third
 * values.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Quad;

public class BoundsReader {

    public static Quad readBounds(final BinaryReader binaryReader) {
        Quad bounds = new Quad();
        bounds.setFirst(binaryReader.readInt32());
        bounds.setSecond(binaryReader.readInt32());
        bounds.setThird(binaryReader.readInt32());
        return bounds;
    }
}
