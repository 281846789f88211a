/*
 * Unpacks packed 32-bit ARGB ints into bytes, four per pixel in alpha, red, green, blue order, as
 * a ScanlineFilter whose next renderer and pixel format are set by the constructor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanlineFilter;

class ArgbToBytesConverter extends ScanlineFilter {

    public ArgbToBytesConverter(RowRenderer next, PixelFormat2 pixelFormat) {
        this.next = next;
        this.pixelFormat = pixelFormat;
    }

    @Override
    protected void convertToBytes(int[] pixels, byte[] bytes) {
        // bytes must hold at least four times pixels.length entries; for example 0x80FF0010 is
        // written as 0x80, 0xFF, 0x00, 0x10.
        int k = 0;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            byte alpha = (byte) ((pixel >> 24) & 0xFF);
            byte red = (byte) ((pixel >> 16) & 0xFF);
            byte green = (byte) ((pixel >> 8) & 0xFF);
            byte blue = (byte) (pixel & 0xFF);

            bytes[k++] = alpha;
            bytes[k++] = red;
            bytes[k++] = green;
            bytes[k++] = blue;
        }
    }
}
