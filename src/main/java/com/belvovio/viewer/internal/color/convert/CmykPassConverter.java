/*
 * Converts no colours: for int input it unpacks each packed pixel into four bytes, alpha first,
 * and the pixel format comes from the caller.
 */
package com.belvovio.viewer.internal.color.convert;

import com.belvovio.viewer.internal.core.platform.shared.imaging.pixels.PixelSink;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public class CmykPassConverter extends ColorConverter2 {
    public CmykPassConverter(PixelSink target, PixelFormat2 colorSpace) {
        this.target = target;
        this.colorSpace = colorSpace;
    }

    @Override
    protected void convertBytes(byte[] src, byte[] dst) {
    }

    @Override
    protected byte[] convertInts(int[] ints) {
        // Each input int gives four bytes; e.g. 0x80FF2010 becomes 0x80, 0xFF, 0x20, 0x10, in that
        // order.
        byte[] res = new byte[ints.length * 4];

        int i = 0;

        for (int pixel : ints) {
            byte a = (byte) ((pixel >> 24) & 0xFF);
            byte r = (byte) ((pixel >> 16) & 0xFF);
            byte g = (byte) ((pixel >> 8) & 0xFF);
            byte b = (byte) (pixel & 0xFF);

            res[i++] = a;
            res[i++] = r;
            res[i++] = g;
            res[i++] = b;
        }

        return res;
    }
}
