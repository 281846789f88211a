package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.IntMath;

/**
 * Palette converter.
 */
public class PaletteLookupConverter extends ChannelConverterBase {

    /**
     * Does conversion action.
     *
     * @param sourcePixels   Input component data
     * @param srcBase Offset in first component
     * @param rowBytes   Actual scan line size
     * @param width          Width of component
     * @param height Hight of third componet
     * @param targetPixels  Output port
     * @param dstBase Output position offset
     * @param pixelStep    Output step
     */
    @Override
    protected void convertRow(byte[] sourcePixels, int srcBase, int rowBytes, int width, int height,
                              byte[] targetPixels, int dstBase, int pixelStep) {
        // array offset of the palette
        final int paletteOffset = this.palette.getOffset();
        // local variable for copy of palette data we avoid use property
        // in intensive loop operations
        final byte[] paletteData = this.palette.getData();
        // There are height rows of width pixels each. Every pixel reads 3 bytes and writes 4, with
        // rows placed by sourceLineSize and pixelStep.
        for (int row = 0; row < height; row++) {
            int srcPos = srcBase + sourceLineSize * row;
            int dstPos = dstBase + pixelStep * row;
            for (int col = 0; col < width; col++) {
                // convert input data to 'range 0 - 255'
                final int chR = sourcePixels[srcPos++] & 0xff;
                final int chG = sourcePixels[srcPos++] & 0xff;
                // chR picks the palette base for all three outputs. The third source byte feeds
                // tableD and tableC, and the second feeds tableA and tableB.
                final int chB = sourcePixels[srcPos++] & 0xff;
                // perform looking up
                targetPixels[dstPos++] = paletteData[paletteOffset + chR + this.tableD[chB]];
                // The two green entries are added before the shift, so only their sum is reduced
                // by 16 bits.
                targetPixels[dstPos++] = paletteData[paletteOffset + chR + IntMath.shiftRight(this.tableB[chG]
                        + this.tableC[chB], 16)];
                targetPixels[dstPos++] = paletteData[paletteOffset + chR + this.tableA[chG]];
                // The fourth byte of each pixel is always opaque.
                targetPixels[dstPos++] = (byte) 0xFF;
            }
        }
    }
}
