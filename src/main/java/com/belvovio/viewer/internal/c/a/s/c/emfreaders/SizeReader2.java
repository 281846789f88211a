/*
 * Reads two int32 values into the count and size of a new Offset, count first.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Offset;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class SizeReader2 {
    public static Offset readSize(final BinaryReader r) {
        final Offset size = new Offset();
        size.setCount(r.readInt32());
        size.setSize(r.readInt32());
        return size;
    }
}
