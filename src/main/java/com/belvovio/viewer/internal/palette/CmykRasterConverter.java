/*
 * Turns raster bytes whose producer format is 32-bit or 40-bit CMYK into a 32-bit CMYK buffer for
 * the scanline pipeline. The constructor derives a CMYK key colour once from the options' memory
 * colour. convertBytes then either adopts 32-bit input as it is or flattens each five-byte pixel
 * against that key, using the fifth byte as the weight. Integer input throws
 * NotImplementedException2.
 */
package com.belvovio.viewer.internal.palette;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.tiff.raster2.ScanlineConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CmykRasterConverter extends ScanlineConverter {
    private final byte[] colorKey;
    private final RawDataSettings2 colorModel;

    public CmykRasterConverter(final TiffOptions2 options, int width, int height, int bits, final RawDataSettings2 producer, final MemoryManager mm) {
        // With no producer, the bits value passed up is 4; otherwise it is the producer format's
        // total bits.
        super(options, width, height, bits, (producer != null) ? producer.getPixelFormat().getTotalBits() : 4, mm);
        this.colorModel = producer;
        // The key is computed once per converter and reused for every call to convertBytes.
        this.colorKey = rgbToCmykKey(options.getMemoryOptions());
    }

    @Override
    protected void convertBytes(byte[] raw, int count, int p) {
        if (ColorSpace2.isSame(this.colorModel.getPixelFormat(), ColorSpace2.getCmyk32Bpp())) {
            // The caller's array becomes the buffer by reference, with no copy, so later writes to
            // raw show through.
            this.buffer = raw;
        }
        else if (ColorSpace2.isSame(this.colorModel.getPixelFormat(), ColorSpace2.getCmyk40Bpp())) {
            // Five source bytes become four: 10 pixels in 50 bytes give a 40-byte buffer.
            this.buffer = new byte[raw.length / 5 * 4];
            blendWithKey(raw, this.buffer, this.colorKey);
        }
        // For any other producer format, the buffer is left as it was, and the offset is taken
        // from it.
        this.bufferOffset = this.buffer.length;
    }

    @Override
    protected void convertInts(int[] raw, int count, int start) {
        throw new NotImplementedException2();
    }

    // Each source pixel is four CMYK bytes followed by an alpha byte; the result blends it with the key colour.
    private static void blendWithKey(byte[] src, byte[] dst, byte[] key) {
        int ptr = 0;
        for (int i = 0; i < src.length; i += 5) {
            // Fully opaque pixels are copied and fully transparent ones take the key, so the
            // floating-point blend runs only for partial weights.
            switch (src[i + 4]) {
                case (byte)255:
                    dst[ptr++] = src[i];
                    dst[ptr++] = src[i + 1];
                    dst[ptr++] = src[i + 2];
                    dst[ptr++] = src[i + 3];
                    continue;
                case (byte)0:
                    dst[ptr++] = key[0];
                    dst[ptr++] = key[1];
                    dst[ptr++] = key[2];
                    dst[ptr++] = key[3];
                    continue;
                default:
                    // The source weight is a/255 and the key weight is (255-a)/255, so they sum to
                    // 1. With a=128, source C=200 and key C=0, the result is 200*0.502, about
                    // 100.4, before TypeHelper.toByte converts it.
                    final double k2 = (src[i + 4] & 0xFF) / 255.0;
                    final double k3 = (~src[i + 4] & 0xFF) / 255.0;
                    dst[ptr++] = TypeHelper.toByte((src[i] & 0xFF) * k2 + (key[0] & 0xFF) * k3);
                    dst[ptr++] = TypeHelper.toByte((src[i + 1] & 0xFF) * k2 + (key[1] & 0xFF) * k3);
                    dst[ptr++] = TypeHelper.toByte((src[i + 2] & 0xFF) * k2 + (key[2] & 0xFF) * k3);
                    dst[ptr++] = TypeHelper.toByte((src[i + 3] & 0xFF) * k2 + (key[3] & 0xFF) * k3);
            }
        }
    }

    /**
     * Each RGB channel is inverted, K is the smallest inverse, and C, M and Y are rescaled by 1-K.
     * Pure red (255,0,0) gives r=0, g=b=1 and k=0, so the key is 0,255,255,0; white gives all
     * zeros.
     */
    private static byte[] rgbToCmykKey(final Color2 color) {
        final double r = 1.0 - (color.getR() & 0xFF) / 255.0;
        final double g = 1.0 - (color.getG() & 0xFF) / 255.0;
        final double b = 1.0 - (color.getB() & 0xFF) / 255.0;
        final double k = MathOps.min(MathOps.min(r, g), b);
        double y, m, c;
        // Near-black, with K within 0.001 of 1, sets C, M and Y to 0 and avoids dividing by nearly
        // zero.
        if (MathOps.abs(k - 1.0) < 0.001) {
            y = 0.0;
            m = 0.0;
            c = 0.0;
        }
        else {
            c = (r - k) / (1.0 - k);
            m = (g - k) / (1.0 - k);
            y = (b - k) / (1.0 - k);
        }
        final byte[] cmyk = new byte[4];
        // Each value is clamped to 0..255 before the byte conversion.
        cmyk[0] = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * c)));
        cmyk[1] = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * m)));
        cmyk[2] = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * y)));
        cmyk[3] = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * k)));
        return cmyk;
    }
}
