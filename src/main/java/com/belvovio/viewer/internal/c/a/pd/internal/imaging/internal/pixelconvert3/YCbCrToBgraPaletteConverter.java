/*
 * Converts YCbCr pixels into 4-byte blue-green-red-alpha pixels through a palette table. The Y
 * byte plus the palette's base offset picks a position, and tables indexed by the chroma bytes add
 * an offset for each of red, green and blue. convertRow reads interleaved 3-byte pixels, while
 * convertPlanarRows reads three separate planes over a rectangle. Both methods write alpha as
 * 0xFF.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class YCbCrToBgraPaletteConverter extends PaletteRowConverter {

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        int offset = 0;
        int targetIndex = 0;
        // The palette's base offset and table are fetched once per call, and every lookup adds the
        // Y value to that base.
        int paletteGlobalOffset = this.palette.getBaseOffset();
        int pr;
        int pg;
        int pb;

        byte[] palette = this.palette.getTable();
        // Walks width rows of srcRow pixels each, from srcPos with srcLineSize per row, in 3-byte
        // steps and writes 4 bytes per pixel from dstPos with dstAlpha per row.
        for (int row = 0; row < width; row++) {
            targetIndex = dstPos + dstAlpha * row;
            for (int i = srcPos + srcLineSize * row, end = i + srcRow * 3; i < end; i += 3) {
                // In this method, redTable is indexed by the third byte and bitTable by the
                // second. The green offset sums height at the second byte and width at the third.
                int y = colorPos[i] & 0xFF;
                int cr = colorPos[i + 1] & 0xFF;
                int cb = colorPos[i + 2] & 0xFF;

                offset = paletteGlobalOffset + y;
                pr = palette[offset + this.redTable[cb]];
                // Because + is applied before >>, the sum is shifted as a whole; a sum of 0x30000
                // adds 3 to the offset.
                pg = palette[offset + (this.height[cr] + this.width[cb] >> 16)];
                pb = palette[offset + this.bitTable[cr]];

                // Bytes are written as blue, green and red, then opaque alpha.
                height[targetIndex++] = (byte) (pb);
                height[targetIndex++] = (byte) (pg);
                height[targetIndex++] = (byte) (pr);

                height[targetIndex++] = (byte) 0xff;
            }
        }
    }

    /**
     * Reads one byte per pixel from each of the three planes, starting at srcPos plus the area's
     * left edge plus its top times cx. Each plane row is cx bytes long. It writes width rows, each
     * starting dstAlpha bytes after the previous one, and here redTable is indexed by the Cr plane
     * and bitTable by the Cb plane.
     */
    @Override
    protected void convertPlanarRows(Rectangle2 area, byte[][] srcData, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha, int cx) {
        int cachedSrc = 0;
        int pr;
        int pg;
        int pb;
        int dstIndex = dstPos;

        // When right minus left equals the area width, the row's index steps plus this stride
        // advance exactly cx bytes. For example, cx 100 and width 40 give 40 steps plus 60.
        int srcStride = cx - area.getWidth();
        int srcX = area.getLeft();
        int srcY = area.getTop();
        int index = srcPos + srcX + (srcY * cx);

        int paletteGlobalOffset = this.palette.getBaseOffset();
        byte[] palette = this.palette.getTable();
        int offset;

        byte[] yData = srcData[0];
        byte[] cbData = srcData[1];
        byte[] crData = srcData[2];

        int right = area.getRight();
        for (int y = 0; y < width; y++) {
            dstIndex = dstPos + y * dstAlpha;
            for (int x = srcX; x < right; x++) {
                cachedSrc = yData[index] & 0xFF;
                offset = paletteGlobalOffset + cachedSrc;
                pr = palette[offset + this.redTable[crData[index] & 0xFF]];
                pg = palette[offset + (this.height[cbData[index] & 0xFF] + this.width[crData[index] & 0xFF] >> 16)];
                pb = palette[offset + this.bitTable[cbData[index] & 0xFF]];

                height[dstIndex++] = (byte) (pb);
                height[dstIndex++] = (byte) (pg);
                height[dstIndex++] = (byte) (pr);

                height[dstIndex++] = (byte) 0xff;

                index++;
            }

            index += srcStride;
        }
    }
}
