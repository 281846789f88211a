/*
 * Reads three consecutive Int32 values into a Footer, in the order low, mid, high.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Footer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class DimensionReader {
    public static Footer readDimensions(BinaryReader binaryReader) {
        Footer result = new Footer();
        result.setLow(binaryReader.readInt32());
        result.setMid(binaryReader.readInt32());
        result.setHigh(binaryReader.readInt32());
        return result;
    }
}
