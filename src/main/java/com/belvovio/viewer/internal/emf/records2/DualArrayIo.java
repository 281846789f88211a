/*
 * Reads and writes two float arrays that share one length prefix.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.drawing.nodes.SampleArray;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class DualArrayIo {
    public static SampleArray readDualArrays(InputStreamReader2 s) {
        SampleArray z = new SampleArray();
        // A single count covers both arrays, so the second array is read with the same length as
        // the first.
        int n = s.readInt();
        z.setValues(ArrayIo.readFloatArray(n, s));
        z.setSamples(ArrayIo.readFloatArray(n, s));
        return z;
    }

    public static void writeDualArrays(SampleArray z, BinaryWriter bw) {
        // Only one count is written, so the two arrays must have equal length; otherwise the
        // reader would read the second array with the first array's count.
        Logger2.check(z.getValues().length == z.getSamples().length);
        bw.writeInt(z.getValues().length);
        ArrayIo.writeFloatArray(z.getValues(), bw);
        ArrayIo.writeFloatArray(z.getSamples(), bw);
    }
}
