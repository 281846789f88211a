/*
 * Picks a concrete encoder for the color mode held in a set of options and forwards pixel data to
 * a downstream sink. The static factory reads the mode, turns RGB into YCbCr when sampling factors
 * are present, fills in default profiles for CMYK and YCCK, and builds the matching subclass. Int
 * pixel arrays are packed into bytes by the subclass hook and then passed on, byte arrays pass
 * through unchanged, and the overload that takes write options always throws.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mS;

import com.belvovio.viewer.internal.c.a.cd.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.exceptions2.e_2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.aO;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ae;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.al;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.bv;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ca;
import com.belvovio.viewer.internal.c.a.cd.g.resources.a;

public abstract class Y implements com.belvovio.viewer.internal.c.a.cd.g.lx.ab, ae, a
{
    /**
     * Receives every write from the two forwarding overloads; nothing in this class assigns it, so
     * it must be set before any pixel data arrives.
     */
    protected ae iEW;
    /**
     * Read only by the size estimate, which fails while this is still null.
     */
    protected ca iFV;

    /**
     * For example, Rgb options with dSz() non-null become YCbCr and yield a mU.d; any mode outside
     * the five handled cases throws e_2.
     */
    public static Y a(final ae writer, final com.belvovio.viewer.internal.c.a.cd.g.pC.m options) {
        JpegCompressionColorMode colorMode = options.dSB();
        // RGB with sampling factors set is encoded as YCbCr
        if (colorMode == JpegCompressionColorMode.Rgb && options.dSz() != null) {
            colorMode = JpegCompressionColorMode.YCbCr;
        }
        Y encoder = null;
        switch (colorMode) {
            case Cmyk: {
                // This fills the options object in place, so the caller's options keep the default
                // profiles after this call, and the checks below read them back.
                b(options);
                com.belvovio.viewer.internal.c.a.cd.i.c.e colorProfile = null;
                com.belvovio.viewer.internal.c.a.cd.i.c.e blackProfile = null;
                if (options.dSD() != null) {
                    colorProfile = bv.e(options.dSD().ebG(), true);
                }
                if (options.dSE() != null) {
                    blackProfile = bv.e(options.dSE().ebG(), true);
                }
                encoder = new com.belvovio.viewer.internal.c.a.cd.g.mU.a(writer, colorProfile, blackProfile);
                break;
            }
            case Ycck: {
                b(options);
                com.belvovio.viewer.internal.c.a.cd.i.c.e colorProfile = null;
                com.belvovio.viewer.internal.c.a.cd.i.c.e blackProfile = null;
                if (options.dSD() != null) {
                    colorProfile = bv.e(options.dSD().ebG(), true);
                }
                if (options.dSE() != null) {
                    blackProfile = bv.e(options.dSE().ebG(), true);
                }
                encoder = new com.belvovio.viewer.internal.c.a.cd.g.mU.e(writer, colorProfile, blackProfile);
                break;
            }
            case Rgb:
                encoder = new com.belvovio.viewer.internal.c.a.cd.g.mU.c(writer);
                break;
            case Grayscale:
                encoder = new com.belvovio.viewer.internal.c.a.cd.g.mU.b(writer);
                break;
            case YCbCr:
                encoder = new com.belvovio.viewer.internal.c.a.cd.g.mU.d(writer);
                break;
            default:
                throw new e_2();
        }
        return encoder;
    }

    @Override
    public void a(com.belvovio.viewer.internal.codepages.L rect, int[] pixels,
            com.belvovio.viewer.internal.codepages.I pixelFormat, com.belvovio.viewer.internal.codepages.I size) {
        // The abstract hook packs the ints into bytes; the rectangle, format and size go on
        // unchanged.
        byte[] packed = a(pixels);
        iEW.a(rect, packed, pixelFormat, size);
    }

    @Override
    public void a(com.belvovio.viewer.internal.codepages.L rect, byte[] pixels,
            com.belvovio.viewer.internal.codepages.I pixelFormat, com.belvovio.viewer.internal.codepages.I size){
        iEW.a(rect, pixels, pixelFormat, size);
    }

    @Override
    public void a(com.belvovio.viewer.internal.codepages.L rect, byte[] pixels,
            com.belvovio.viewer.internal.codepages.I pixelFormat, com.belvovio.viewer.internal.codepages.I size,
            aO options) {
        // This overload always throws in this class.
        throw new com.belvovio.viewer.internal.c.a.cd.g.e.r();
    }

    @Override
    public long a(long length) {
        // The result grows linearly with the input: with iFV.t() returning 1, a length of 10 gives
        // 10 * 4 = 40.
        return length * (3 + iFV.t());
    }

    protected abstract byte[] a(final int[] pixels);

    // Fills in the default ICC profiles where the options have none
    private static void b(final com.belvovio.viewer.internal.c.a.cd.g.pC.m options) {
        // Only missing entries are replaced, so profiles the caller set are kept: dSD falls back
        // to al.dhU() and dSE to al.dhT().
        if (options.dSD() == null) {
            options.a(al.dhU());
        }
        if (options.dSE() == null) {
            options.b(al.dhT());
        }
    }
}
