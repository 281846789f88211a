/*
 * Turns packed integer pixels into a row of bytes for a ScanWriter, four bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegcodec;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

/**
 * Converts integer pixel array into row of bytes
 */
class PixelPacker extends ScanWriter {

    public PixelPacker(RowWriter parent, PixelFormat2 targetPixelFormat) {
        // rowWriter and colorModel are fields inherited from ScanWriter.
        this.rowWriter = parent;
        this.colorModel = targetPixelFormat;
    }

    @Override
    protected void packPixels(int[] input, byte[] output) {
        // output must hold at least four bytes per input pixel. Bytes go from high to low, so
        // 0x11223344 becomes 0x11, 0x22, 0x33, 0x44.
        int idx = 0;
        for (int i = 0; i < input.length; i++) {
            int pixel = input[i];
            byte a = (byte) ((pixel >> 24) & 0xFF);
            byte r = (byte) ((pixel >> 16) & 0xFF);
            byte g = (byte) ((pixel >> 8) & 0xFF);
            byte b = (byte) (pixel & 0xFF);
            output[idx++] = a;
            output[idx++] = r;
            output[idx++] = g;
            output[idx++] = b;
        }
    }
}
