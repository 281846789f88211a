/*
 * Reads one bitmap-data structure field by field in fixed stream order: eight scalar fields mixing
 * 32-bit ints and floats, two pair values for the bounds, then an optional container.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ExtendedStyle;

class BitmapDataReader {

    public static ExtendedStyle readBitmapData(final BinaryReader binaryReader) {
        ExtendedStyle bitmapData = new ExtendedStyle();
        bitmapData.setRed(binaryReader.readInt32());
        bitmapData.setGreen(binaryReader.readInt32());
        bitmapData.setBlue(binaryReader.readSingle());
        bitmapData.setStyle(binaryReader.readInt32());
        bitmapData.setWeight(binaryReader.readInt32());
        bitmapData.setFlags(binaryReader.readInt32());
        bitmapData.setOpacity(binaryReader.readSingle());
        bitmapData.setScale(binaryReader.readSingle());
        bitmapData.readLeftBounds(PairArrayReader.readPair(binaryReader).getValue());
        bitmapData.readRightBounds(PairArrayReader.readPair(binaryReader).getValue());
        // The first int read, stored as red, is reused as the flag word. Its bits 1 and 2 decide
        // which container parts follow.
        bitmapData.setContainer(new FlagsReader(bitmapData.getRed()).readFlagged(binaryReader));
        return bitmapData;
    }
}
