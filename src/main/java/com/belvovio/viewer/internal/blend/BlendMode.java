/*
 * Blends packed ARGB pixels. blendPixel unpacks both pixels, derives the result alpha with
 * screenMix and asks the subclass's blend for each of red, green and blue. Subclasses finish a
 * channel either through compose, which weights it by source alpha times opacity against backdrop
 * alpha, or through mix, which weights it by opacity alone.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class BlendMode {

    // Four-character code of the blend mode.
    private long code;

    public BlendMode(long c) {
        code = c;
    }

    public abstract byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr);

    public int blendPixel(int backdropPixel, int sourcePixel, byte opacity) {
        byte mbk = (byte)(backdropPixel >>> 24);
        byte mbr = (byte)(backdropPixel >> 16 & 0xFF);
        byte mbg = (byte)(backdropPixel >> 8 & 0xFF);
        byte mbb = (byte)(backdropPixel & 0xFF);

        byte msk = (byte)(sourcePixel >>> 24);
        byte msr = (byte)(sourcePixel >> 16);
        byte msg = (byte)(sourcePixel >> 8);
        byte msb = (byte)(sourcePixel & 0xFF);

        byte mrk = 0,
             mrr = 0,
             mrg = 0,
             mrb = 0;

        // This branch is the only one that calls blend, so compose always sees a nonzero backdrop
        // alpha and its denominator stays above zero. A fully transparent backdrop instead copies
        // the source colour and scales its alpha, e.g. alpha 200 at opacity 128 gives 200*128/255
        // ≈ 100.4.
        if ((mbk & 0xFF) > 0) {
            mrk = screenMix(mbk & 0xFF, msk & 0xFF, opacity & 0xFF);

            mrr = blend(mbr, msr, opacity, mbk, msk);
            mrg = blend(mbg, msg, opacity, mbk, msk);
            mrb = blend(mbb, msb, opacity, mbk, msk);
        } else {
            mrk = TypeHelper.toByte((msk & 0xFF) * (opacity & 0xFF) / 255.0);
            mrr = msr;
            mrg = msg;
            mrb = msb;
        }

        return ((mrk & 0xFF) << 24) |
                ((mrr & 0xFF) << 16) |
                ((mrg & 0xFF) << 8) |
                ((mrb & 0xFF));
    }

    /**
     * With a = source alpha times opacity (each over 255) and alb = backdrop alpha/255, the result
     * is (source*a + backdrop*alb*(1-a)) / (a + alb*(1-a)). For example, backdrop 100, source 200,
     * a 0.5 and alb 1 give 150.
     */
    protected final byte compose(int mbc, int msc, int mbk, int msr, int opacity) {
        double a = (msr / 255.0) * (opacity / 255.0);
        double Cb = (msc);
        double b = (mbc);
        double alb = (mbk / 255.0);

        return TypeHelper.toByte(MathOps.roundHalfEven((Cb * a + b * alb * (1 - a)) / (a + alb * (1 - a))));
    }

    /**
     * Integer interpolation in 1/256 steps: backdrop 100, source 200 and opacity 128 give (25600 +
     * 12800) >> 8 = 150.
     */
    protected final byte mix(int backdrop, int source, int opacity) {
        return (byte)((((backdrop << 8) + ((source - backdrop) * opacity))) >> 8);
    }

    protected final byte screenMix(int mbk, int msr, int opacity) {
        return TypeHelper.toByte(MathOps.min(255.0, mbk + msr * (1 - mbk / 255.0) * (opacity / 255.0)));
    }
}
