/*
 * Reads and writes a Glyph as a single int code.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.Glyph;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class SingleValueIo {
    public static Glyph readValue(InputStreamReader2 s) {
        Glyph l = new Glyph();
        l.setCode(IntArrayIo.readInt(s));
        return l;
    }

    public static void writeValue(Glyph l, BinaryWriter bw) {
        IntArrayIo.writeInt(l.getCode(), bw);
    }
}
