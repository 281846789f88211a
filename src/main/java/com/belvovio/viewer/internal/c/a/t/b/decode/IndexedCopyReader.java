/*
 * Writes an indexed frame back into a byte-backed bitmap, copying raw index bytes row by row when
 * no conversion is needed and mapping indices through Palette.colorTable when converting.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.Palette;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;

import java.awt.image.DataBufferByte;

public class IndexedCopyReader extends IndexedReader {
    public IndexedCopyReader(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected void writeRows() {
        byte[] source = rasterBytes();
        byte[] target = ((DataBufferByte) getDataBuffer()).getData();
        int targetWidth = getBitmap().getWidth();
        int bytesPerRow = width;

        // The target holds one byte per pixel, so the start is left + top * image width: left 2,
        // top 3, width 10 gives 32. Each row the source moves by the locked width plus rowPadding,
        // the target by the full image width.
        int targetOffset = left + top * targetWidth;
        int sourceOffset = 0;
        for (int row = 0; row < height; row++) {
            System.arraycopy(source, sourceOffset, target, targetOffset, bytesPerRow);

            targetOffset += targetWidth;
            sourceOffset += rowPadding + bytesPerRow;
        }
    }

    @Override
    protected int mapColor(int color) {
        return Palette.colorTable[(int) color & 0xFF];
    }
}
