/*
 * Reads three Int32 values into a Header as left, top and right.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Header;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class RgbReader {
    public static Header readRgb(BinaryReader binaryReader) {
        Header result = new Header();
        result.setLeft(binaryReader.readInt32());
        result.setTop(binaryReader.readInt32());
        result.setRight(binaryReader.readInt32());
        return result;
    }
}
