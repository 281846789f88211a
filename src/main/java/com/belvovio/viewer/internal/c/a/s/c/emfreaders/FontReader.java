/*
 * Reads a Spec as a 32-bit count and then a nested path. This is the same layout the fill and
 * border readers use.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Spec;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class FontReader {

    public static Spec readFont(BinaryReader reader) {
        Spec model = new Spec();
        model.setCount(reader.readInt32());
        model.setBody(PathReader.readPath(reader));
        return model;
    }

}
