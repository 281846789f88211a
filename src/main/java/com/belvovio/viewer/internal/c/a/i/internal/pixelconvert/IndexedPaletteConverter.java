package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.Rectangle2;

/**
 * Converts indexed color data to RGB24.
 */
public class IndexedPaletteConverter extends ChannelConverterBase {

    /**
     * Does conversion action.
     *
     * @param sourcePixels   Input component data
     * @param encoded Offset in first coponent
     * @param actualWidth     Actual scan line size
     * @param componentWidth          Width of component
     * @param componentHeight     Hight of third componet
     * @param targetPixels    Output port
     * @param targetStep      Output step
     * @param dstBase    Output position offset
     */
    @Override
    protected void convertRow(byte[] sourcePixels, int encoded, int actualWidth, int componentWidth, int componentHeight,
                              byte[] targetPixels, int targetStep, int dstBase) {
        // array offset of the palette
        final int paletteOffset = this.palette.getOffset();
        // local variable for copy of Palette data we avoid to use property
        // in intensive loop operations
        final byte[] paletteData = this.palette.getData();
        // counter for input position (index of component buffer)
        // counter for output position (cursor of resulting row in bytes)
        int outputCounter = 0;
        // This walks the whole sourcePixels array in steps of 3 and writes from index 0, 4 bytes
        // per step. The other position arguments are not used. sourcePixels.length must be a
        // multiple of 3, and targetPixels must hold length / 3 * 4 bytes.
        for (int inputCounter = 0; inputCounter < sourcePixels.length; inputCounter += 3) {
            // convert input data to 'range 0 - 255'
            final int y = sourcePixels[inputCounter] & 0xff;
            final int cb = sourcePixels[inputCounter + 1] & 0xff;
            final int cr = sourcePixels[inputCounter + 2] & 0xff;
            // perform looking up
            final int localPaletteOffset = paletteOffset + y;
            // y picks the base within the palette, and the cr and cb table entries move it for
            // each channel.
            final byte r = paletteData[localPaletteOffset + this.tableD[cr]];
            // The green offset is the sum of two entries shifted right 16 bits, while the red and
            // blue entries are used as stored.
            final byte g = paletteData[localPaletteOffset + ((this.tableB[cb] + this.tableC[cr]) >> 16)];
            // The bytes are stored below in B, G, R order, followed by an opaque alpha.
            final byte b = paletteData[localPaletteOffset + this.tableA[cb]];
            // set resulting data
            targetPixels[outputCounter++] = b;
            targetPixels[outputCounter++] = g;
            targetPixels[outputCounter++] = r;
            // set alpha channel - fixed opaque
            targetPixels[outputCounter++] = (byte) 255;
        }
    }

    /**
     * Does conversion action with reading planar data.
     *
     * @param region Rectangle region
     * @param sourcePixels    Input component data
     * @param encoded  Offset in first component
     * @param actualWidth      Actual scan line size
     * @param componentWidth           Width of component
     * @param componentHeight      Hight of third component
     * @param targetPixels     Output port
     * @param targetStep       Output step
     * @param dstBase     Output position offset
     * @param scanLineSize Scan line size of the input components
     */
    @Override
    protected void gatherPlanarRows(Rectangle2 region, byte[][] sourcePixels, int encoded, int actualWidth, int componentWidth, int componentHeight,
                                    byte[] targetPixels, int targetStep, int dstBase, int scanLineSize) {
        // counter for input position (index of component buffer)
        int inputCounter = encoded + region.getLeft() + (region.getTop() * scanLineSize);
        // counter for output position (cursor of resulting row in bytes)
        int outputCounter = 0;
        // array offset of the palette
        final int paletteOffset = this.palette.getOffset();
        // local variable for copy of palette data we avoid to use property
        // in intensive loop operations
        final byte[] paletteData = this.palette.getData();
        // Planes 0, 1 and 2 hold Y, Cb and Cr. All three are read at the same index and share
        // scanLineSize.
        final byte[] chanel_Y = sourcePixels[0];
        final byte[] chanel_K = sourcePixels[1];
        final byte[] chanel_J = sourcePixels[2];

        final int endColumn = region.getRight();
        // There are componentHeight rows, each running from region.getLeft() up to, but not
        // including, region.getRight().
        for (int row = 0; row < componentHeight; row++) {
            // convert input data to 'range 0 - 255'
            for (int col = region.getLeft(); col < endColumn; col++) {
                final int y = chanel_Y[inputCounter] & 0xff;
                final int cb = chanel_K[inputCounter] & 0xff;
                final int cr = chanel_J[inputCounter] & 0xff;
                // perform looking up
                final int localPaletteOffset = paletteOffset + y;
                final byte r = paletteData[localPaletteOffset + this.tableD[cr]];
                final byte g = paletteData[localPaletteOffset + ((this.tableB[cb] + this.tableC[cr]) >> 16)];
                final byte b = paletteData[localPaletteOffset + this.tableA[cb]];
                // set resulting data
                targetPixels[outputCounter++] = b;
                targetPixels[outputCounter++] = g;
                targetPixels[outputCounter++] = r;
                // set alpha channel - fixed opaque
                targetPixels[outputCounter++] = (byte) 255;
                // After a row, the jump below moves to the region's left column on the next line.
                // For example, with scanLineSize 100 and a region width of 40, 60 bytes are
                // skipped.
                inputCounter++;
            }
            // skip blank bytes
            inputCounter += scanLineSize - region.getWidth();
        }
    }
}
