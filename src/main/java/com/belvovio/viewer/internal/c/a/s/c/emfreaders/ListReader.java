/*
 * Reads a Color2 from three consecutive 32-bit ints, taken as red, green and blue. No range check
 * is applied to any of them.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Color2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ListReader {

    public static Color2 readList(BinaryReader reader) {
        Color2 list = new Color2();
        list.setRed(reader.readInt32());
        list.setGreen(reader.readInt32());
        list.setBlue(reader.readInt32());
        return list;
    }

}
