package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class ChromaNeutralExpander extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width, int height,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // Each source byte becomes three bytes, the last two -128 (0x80), so the destination needs
        // three times source.length.
        int destinationIndex = 0;
        for (int i = 0; i < source.length; i++) {
            destination[(destinationIndex++)] = ((byte) source[i]);
            destination[(destinationIndex++)] = -128;
            destination[(destinationIndex++)] = -128;
        }
    }
}
