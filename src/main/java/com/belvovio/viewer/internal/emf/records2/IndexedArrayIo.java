/*
 * Reads and writes a float array and an int array that share one length prefix.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.drawing.nodes.IndexArray;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class IndexedArrayIo {
    public static IndexArray readIndexedArrays(InputStreamReader2 s) {
        IndexArray y = new IndexArray();
        // The same count n sizes both the value array and the index array.
        int n = s.readInt();
        y.setValues(ArrayIo.readFloatArray(n, s));
        y.setIndices(IntArrayIo.readIntArray(n, s));
        return y;
    }

    public static void writeIndexedArrays(IndexArray y, BinaryWriter bw) {
        // Only one count is written, so the values and the indices must have equal length to be
        // read back correctly.
        Logger2.check(y.getValues().length == y.getIndices().length);
        bw.writeInt(y.getValues().length);
        ArrayIo.writeFloatArray(y.getValues(), bw);
        IntArrayIo.writeIntArray(y.getIndices(), bw);
    }
}
