/*
 * Converts between YCCK (luma, two chroma values, black) and CMYK on top of a ProfileColorSpace
 * built from the SWOP and system profiles. The float methods work on values from 0 to 1. toRGB
 * maps YCC to CMY, inverting and clamping, then passes the CMYK through the profile chain. fromRGB
 * runs the chain first and then maps CMY back. The byte methods apply the same mapping to packed
 * four-byte pixels in the range 0 to 255. K is always copied unchanged.
 */
package com.belvovio.viewer.internal.components.modules.imaging.support.colorspace;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;

public class YcckColorSpace extends ProfileColorSpace {
    /*
     * CMYK[0]=255-(1*R[0]+0*R[1]+1.402*R[2]-179.456)
     * CMYK[1]=255-(1*R[0]-0.34414*R[1]-0.71414*R[2]+135.45984)
     * CMYK[2]=255-(1*R[0]+1.7718*R[1]+0*R[2]-226.816)
     */

    /**
     * Creates a new instance of <code>YcckColorSpace</code>.
     */
    public YcckColorSpace() {
        super(IccProfiles.createSwopProfile(), IccProfiles.createSystemProfile());
    }

    @Override
    public float[] toRGB(final float[] ycck) {
        final float y = ycck[0];
        final float cb = ycck[1];
        final float cr = ycck[2];
        final float k = ycck[3];
        final float[] cmyk = new float[4];
        // The float offsets are the byte constants divided by 255: -179.456/255 = -0.703749,
        // 135.45984/255 = 0.5312151 and -226.816/255 = -0.8894745. Each sum is clamped to [0, 1]
        // and subtracted from 1.
        cmyk[0] = 1
                - MathOps.max(0,
                        MathOps.min(1.0f, (1 * y + 0 * cb + 1.402f * cr + -0.703749f)));
        cmyk[1] = 1
                - MathOps.max(0,
                        MathOps.min(1.0f, (1 * y + -0.34414f * cb + -0.71414f * cr + 0.5312151f)));
        cmyk[2] = 1
                - MathOps.max(0,
                        MathOps.min(1.0f, (1 * y + 1.7718f * cb + 0 * cr + -0.8894745f)));
        cmyk[3] = k;
        return super.toRGB(cmyk);
    }

    @Override
    public float[] fromRGB(final float[] rgb) {
        // The profile chain produces CMYK first, and only then is that CMYK mapped to YCC.
        final float[] cmyk = super.fromRGB(rgb);
        final float c = cmyk[0];
        final float m = cmyk[1];
        final float y = cmyk[2];
        final float k = cmyk[3];
        final float[] ycck = new float[4];
        // 0.5019608 is 128/255. With c = m = y = 0, the results are ycck[0] = 1 and ycck[1] =
        // ycck[2] = 1 - 0.5019608 = 0.498.
        ycck[0] = 1
                - MathOps.max(0,
                        MathOps.min(1.0f, (0.299f * c + 0.587f * m + 0.114f * y + 0)));
        ycck[1] = 1
                - MathOps.max(0,
                        MathOps.min(1.0f, (-0.16874f * c + -0.33126f * m + 0.5f * y + 0.5019608f)));
        ycck[2] = 1
                - MathOps.max(0,
                        MathOps.min(1.0f, (0.5f * c + -.41869f * m + -0.08131f * y + 0.5019608f)));
        ycck[3] = cmyk[3];
        return ycck;
    }

    /**
     * Each pixel uses four bytes, so both arrays must hold offset + 4 * count bytes, or the loop
     * throws ArrayIndexOutOfBoundsException partway through.
     */
    public void ycckToCmykPixels(final byte[] from, int fromOffset,
            final byte[] to, int toOffset, final int count) {
        for (int i = 0; i < count; ++i) {
            this.ycckToCmykPixel(from, fromOffset, to, toOffset);
            fromOffset += 4;
            toOffset += 4;
        }
    }

    public void ycckToCmykPixel(final byte[] from, final int fromOffset,
            final byte[] to, final int toOffset) {
        // The & 0xFF mask reads the signed bytes as 0..255.
        final int y = from[fromOffset] & 0xFF;
        final int cb = from[fromOffset + 1] & 0xFF;
        final int cr = from[fromOffset + 2] & 0xFF;

        // Trace for Y = 255, Cb = Cr = 128: 255 + 1.402 * 128 - 179.456 = 255, so cyan is 0.
        // Magenta likewise comes to 0, and yellow to 255 - 254.97, which casts to 0. Results above
        // 127 wrap to negative bytes with the same bit pattern.
        to[toOffset] = (byte) (255 - MathOps.max(0, MathOps
                        .min(255f, (1f * y + 0f * cb + 1.402f * cr + -179.456f))));
        to[toOffset + 1] = (byte) (255 - MathOps.max(0, MathOps
                        .min(255f, (1f * y + -0.34414f * cb + -0.71414f * cr + 135.45984f))));
        to[toOffset + 2] = (byte) (255 - MathOps.max(0, MathOps
                        .min(255f, (1f * y + 1.7718f * cb + 0f * cr + -226.816f))));
        to[toOffset + 3] = from[fromOffset + 3];
    }

    public void cmykToYcckPixels(final byte[] from, int fromOffset,
            final byte[] to, int toOffset, final int count) {
        for (int i = 0; i < count; ++i) {
            this.cmykToYcckPixel(from, fromOffset, to, toOffset);
            fromOffset += 4;
            toOffset += 4;
        }
    }

    public void cmykToYcckPixel(final byte[] from, final int fromOffset,
            final byte[] to, final int toOffset) {
        final int c = from[fromOffset] & 0xFF;
        final int m = from[fromOffset + 1] & 0xFF;
        final int y = from[fromOffset + 2] & 0xFF;

        // Trace for C = M = Y = 0: the first byte is 255 - 0 = 255, and the next two are 255 - 128
        // = 127 each.
        to[toOffset] = (byte) (255 - MathOps.max(0, MathOps
                        .min(255f, (0.299f * c + 0.587f * m + 0.114f * y + 0f))));
        to[toOffset + 1] = (byte) (255 - MathOps.max(0, MathOps
                        .min(255f, (-0.16874f * c + -0.33126f * m + 0.5f * y + 128f))));
        to[toOffset + 2] = (byte) (255 - MathOps.max(0, MathOps
                        .min(255f, (0.5f * c + -.41869f * m + -0.08131f * y + 128f))));
        to[toOffset + 3] = from[fromOffset + 3];
    }
}
