/*
 * Reads a BoxRecord field by field, in a fixed order that mixes floats and Int32 values and ends
 * with two points. Reordering any read shifts every later field.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.BoxRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class HeaderReader {
    public static BoxRecord readHeader(BinaryReader binaryReader) {
        BoxRecord result = new BoxRecord();
        result.setScaleX(binaryReader.readFloat());
        result.setScaleY(binaryReader.readFloat());
        result.setMargin(binaryReader.readFloat());
        // Any positive value counts as visible; zero and negative values count as hidden.
        result.setVisible(binaryReader.readInt32() > 0);
        result.setLeft(binaryReader.readInt32());
        result.setTop(binaryReader.readInt32());
        result.setRight(binaryReader.readInt32());
        result.setGap(binaryReader.readFloat());
        result.setPadding(binaryReader.readFloat());
        // The start point is read before the anchor point, and each is passed through copy().
        result.copyStartTo(PointReader.readPoint(binaryReader).copy());
        result.copyAnchorTo(PointReader.readPoint(binaryReader).copy());
        return result;
    }
}
