/*
 * Reads an int32 size and then two float arrays of that same length, stored as values and values4
 * in stream order.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.FloatArray;
import com.belvovio.viewer.internal.core.lib.shared.imaging.transforms.ValueTransform;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class RectangleReader {
    public static FloatArray readRectangle(final BinaryReader r) {
        FloatArray ret;
        (ret = new FloatArray()).setSize(r.readInt32());
        ret.setValues(ValueTransform.readFloats(ret.getSize(), r));
        ret.setValues4(ValueTransform.readFloats(ret.getSize(), r));
        return ret;
    }
}
