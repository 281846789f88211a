/*
 * Reads an image header: three floats, an int turned into a visibility flag, three ints, two
 * floats, and two pairs for the bounds.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.StyleBlock;

class ImageHeaderReader {

    public static StyleBlock readImageHeader(final BinaryReader binaryReader) {
        StyleBlock imageHeader = new StyleBlock();
        imageHeader.setRed(binaryReader.readSingle());
        imageHeader.setGreen(binaryReader.readSingle());
        imageHeader.setBlue(binaryReader.readSingle());
        // Any positive int marks the header visible; zero or a negative value leaves it hidden.
        imageHeader.setVisible(binaryReader.readInt32() > 0);

        imageHeader.setStyle(binaryReader.readInt32());
        imageHeader.setWeight(binaryReader.readInt32());
        imageHeader.setFlags(binaryReader.readInt32());
        imageHeader.setOpacity(binaryReader.readSingle());
        imageHeader.setScale(binaryReader.readSingle());
        imageHeader.readLeftBounds(PairArrayReader.readPair(binaryReader).getValue());
        imageHeader.readRightBounds(PairArrayReader.readPair(binaryReader).getValue());
        return imageHeader;
    }
}
