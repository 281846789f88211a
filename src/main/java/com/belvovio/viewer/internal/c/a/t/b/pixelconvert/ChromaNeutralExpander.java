package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class ChromaNeutralExpander extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width, int height,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // Each of width source bytes of a row becomes three bytes, the last two -128 (0x80); rows
        // start sourceLineSize and destinationLineSize bytes apart.
        for (int row = 0; row < height; row++) {
            int i = sourceOffset + sourceLineSize * row;
            int destinationIndex = destinationOffset + destinationLineSize * row;
            for (int x = 0; x < width; x++, i++) {
                destination[(destinationIndex++)] = ((byte) source[i]);
                destination[(destinationIndex++)] = -128;
                destination[(destinationIndex++)] = -128;
            }
        }
    }
}
