/*
 * Reads a Wrapper record as a 32-bit code followed by a nested path from PathReader, always in
 * that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Wrapper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class BorderReader {

    public static Wrapper readBorder(BinaryReader reader) {
        Wrapper border = new Wrapper();
        border.setCode(reader.readInt32());
        border.setBody(PathReader.readPath(reader));
        return border;
    }
}
