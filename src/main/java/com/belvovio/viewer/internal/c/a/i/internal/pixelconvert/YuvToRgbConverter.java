/*
 * Converts Y,Cb,Cr pixels to 3-byte B,G,R pixels, from interleaved 3-byte input in convertRow or
 * from three separate planes in gatherPlanarRows. Both paths read each channel from the state's
 * byte table at Y plus index plus a chroma offset taken from the shared tables. Green's offset is
 * formed from the two fixed-point chroma terms shifted down by FIXED_SHIFT.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.Rectangle;

public class YuvToRgbConverter extends YuvToRgbConverterBase {

    @Override
    protected void convertRow(byte[] src, int srcY, int srcX, int startX, int lineCount, byte[] dst,
            int dstY, int dstX) {
        // The table, its base index and the static chroma arrays are read once into locals before
        // the loops.
        int index = this.state.getIndex();
        byte[] lookup = this.state.getByteTable();
        int[] crToRRef = crToRed;
        int[] cbToGRef = cbToGreen;
        int[] crToGRef = crToGreen;
        int[] cbToBRef = cbToBlue;

        // Converts startX pixels of each of lineCount rows from offset srcY to offset dstY; rows
        // start sourceLineSize and dstX bytes apart.
        for (int row = 0; row < lineCount; row++) {
            int destCount = dstY + row * dstX;
            for (int x = 0, pos = srcY + row * sourceLineSize; x < startX; x++, pos += 3) {
                byte Y = src[pos];
                int Cb = (src[pos + 1] & 255);
                int Cr = (src[pos + 2] & 255);

                // The table holds bytes, so the int read is sign-extended; the byte casts below
                // restore the 8-bit value.
                int crToR = lookup[(Y & 255) + index + crToRRef[Cr]];
                int cbToGCrToG = lookup[(Y & 255) + index + ((cbToGRef[Cb] + crToGRef[Cr]) >> FIXED_SHIFT)];
                int cbToB = lookup[(Y & 255) + index + cbToBRef[Cb]];
                byte red = (byte) (crToR);
                byte green = (byte) (cbToGCrToG);
                byte blue = (byte) (cbToB);

                // Channels are written blue first, then green, then red.
                dst[destCount++] = blue;
                dst[destCount++] = green;
                dst[destCount++] = red;
            }
        }
    }
    @Override
    protected void gatherPlanarRows(Rectangle region, byte[][] src, int srcY, int srcX, int startX, int lineCount, byte[] dst,
            int dstY, int dstX, int srcStride) {
        // Output is written contiguously from index 0 of dst with no row padding. The source index
        // starts at the region's top-left corner, and all three planes share that index.
        int dstPos = 0;
        int srcPos = srcY + region.getLeft() + region.getTop() * srcStride;
        int index = this.state.getIndex();
        byte[] lookup = this.state.getByteTable();
        int[] crToRRef = crToRed;
        int[] cbToGRef = cbToGreen;
        int[] crToGRef = crToGreen;
        int[] cbToBRef = cbToBlue;

        byte[] sourceYRef = src[0];
        byte[] sourceCbRef = src[1];
        byte[] sourceCrRef = src[2];

        // Adding srcStride − width after each row brings srcPos back to the region's left edge on
        // the next line; for example, stride 64 and width 16 skip 48.
        int rowSkip = srcStride - region.getWidth();

        int w = region.getRight();

        // lineCount rows are read, each covering the columns from region.getLeft() up to, but not
        // including, region.getRight().
        for (int row = 0; row < lineCount; row++) {
            for (int col = region.getLeft(); col < w; col++) {
                byte Y = sourceYRef[srcPos];
                int Cb = (sourceCbRef[srcPos] & 255);
                int Cr = (sourceCrRef[srcPos] & 255);

                int crToR = lookup[(Y & 255) + index + crToRRef[Cr]];
                int cbToGCrToG = lookup[(Y & 255) + index
                        + ((cbToGRef[Cb] + crToGRef[Cr]) >> FIXED_SHIFT)];
                int cbToB = lookup[(Y & 255) + index + cbToBRef[Cb]];

                byte red = (byte) (crToR);
                byte green = (byte) (cbToGCrToG);
                byte blue = (byte) (cbToB);

                dst[dstPos++] = blue;
                dst[dstPos++] = green;
                dst[dstPos++] = red;
                srcPos++;
            }
            srcPos += rowSkip;
        }
    }
}
