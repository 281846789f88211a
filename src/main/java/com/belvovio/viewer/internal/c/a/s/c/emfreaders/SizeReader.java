/*
 * Reads two floats into a FloatPair as scale X, then scale Y.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.FloatPair;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class SizeReader {
    public static FloatPair readSize(BinaryReader binaryReader) {
        FloatPair result = new FloatPair();
        result.setScaleX(binaryReader.readFloat());
        result.setScaleY(binaryReader.readFloat());
        return result;
    }
}
