/*
 * Reads two 32-bit integers, first then second, into an IntPair; it consumes 8 bytes and has no
 * write counterpart.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.IntPair;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class PairCodec {
    private PairCodec() {
    }

    public static IntPair readPair(BinaryReader reader) {
        IntPair pair = new IntPair();
        pair.setFirst(reader.readInt32());
        pair.setSecond(reader.readInt32());
        return pair;
    }
}
