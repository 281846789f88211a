/*
 * Supplies the CMYK variant of BasePixelConverter: each int in the bitmap is unpacked into four
 * bytes for the colour converter, and a stream is accepted whenever ImageStreams reports valid
 * data.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorconversion;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ImageStreams;

public class ArgbPixelConverter extends BasePixelConverter {
    @Override
    protected byte[] packPixels(int[] imageBitmap) {
        // Bytes are written most significant first, so 0x11223344 becomes 0x11, 0x22, 0x33, 0x44;
        // the 4 * x indexing presumes four bytes per pixel.
        byte[] inputBits = new byte[imageBitmap.length * getPixelFormat().getBytesPerPixel()];
        for (int x = 0; x < imageBitmap.length; x++) {
            inputBits[4 * x + 0] = (byte) ((imageBitmap[x] >> 24) & 0xff);
            inputBits[4 * x + 1] = (byte) ((imageBitmap[x] >> 16) & 0xff);
            inputBits[4 * x + 2] = (byte) ((imageBitmap[x] >> 8) & 0xff);
            inputBits[4 * x + 3] = (byte) ((imageBitmap[x]) & 0xff);
        }
        return inputBits;
    }

    @Override
    protected boolean isSupportedFormat(Stream2 stream) {
        return ImageStreams.hasValidData(stream);
    }

    @Override
    protected ColorSpace2 getPixelFormat() {
        return ColorSpace2.cmyk();
    }
}
