/*
 * Reads a Vertices2 as a 32-bit length and then a float array of that length. The array is read
 * through ValueTransform once the length has been stored.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Vertices2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class RunReader {

    public static Vertices2 readRun(BinaryReader reader) {
        Vertices2 run = new Vertices2();
        run.setLength(reader.readInt32());
        run.setValues(com.belvovio.viewer.internal.core.lib.imaging.graphics.transform.ValueTransform.readFloatArray(run.getLength(), reader));
        return run;
    }
}
