/*
 * Handles one byte per pixel. On the decode path, offsets are computed from the bitmap's full
 * width. On the conversion path, each byte is looked up in the 256-entry palette.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorPalette2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

import java.awt.image.DataBufferByte;

/**
 * <p>
 * Decoder for 8bpp indexed format.
 */
public class IndexedDecoder
    extends PixelDecoder {
    public IndexedDecoder(final RasterBitmap bitmap,
                          final LockInfo lockInfo,
                          final BitmapData2 imageSource) {
        super(bitmap, lockInfo, imageSource);
    }

    /**
     * Copies the source rows straight into the bitmap's byte buffer
     */
    @Override
    protected void decodePixels() {
        byte[] pixels = readBytes();
        DataBufferByte dataBuffer = (DataBufferByte) getDataBuffer3();
        byte[] bytes = dataBuffer.getData();
        int step = getBitmap().getWidth();
        int rowWidth = width;
        // Bitmap rows are getWidth() bytes apart, so left 2 and top 3 in a bitmap 10 wide start at
        // byte 2 + 3 * 10 = 32.
        int offset = left + (top * step);
        int index = 0;
        for (int y = 0; y < pixelFormat; y++) {
            System.arraycopy(pixels, index, bytes, offset, rowWidth);
            offset += step;
            index += byteCount + rowWidth;
        }
    }

    @Override
    protected int mapSample(int sample) {
        // Masking undoes the sign extension from readSample, so byte 0xFF read as -1 picks entry
        // 255 rather than a negative index.
        return ColorPalette2.PALETTE_256[sample & 0xff];
    }
}
