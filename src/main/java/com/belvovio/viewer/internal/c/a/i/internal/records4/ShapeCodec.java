/*
 * Reads two 32-bit integers and wraps each in a FixedNumber to form a FixedPair; ChunkTableCodec
 * calls it three times for its entry table.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.FixedNumber;
import com.belvovio.viewer.internal.core.shared.imaging.fileformats.metafile.emf.records6.FixedPair;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class ShapeCodec {
    private ShapeCodec() {
    }

    /**
     * Consumes 8 bytes, the first value then the second.
     */
    public static FixedPair readShape(BinaryReader reader) {
        FixedPair pair = new FixedPair();
        pair.setFirst(new FixedNumber(reader.readInt32()));
        pair.setSecond(new FixedNumber(reader.readInt32()));
        return pair;
    }
}
