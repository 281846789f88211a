/*
 * Blends ARGB pixels. blendArgb splits both colors into bytes and takes the result alpha from
 * screenChannel. It takes each color channel from the subclass's blend, then packs the four bytes
 * back into an int. The subclasses shown implement blend by working out a mode-specific source
 * value and handing it to blendChannel, which weighs source against backdrop by their opacities.
 * multiplyChannel and screenChannel are stateless helpers. The only field is the final key.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.blending;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.support.MathHelper;

public abstract class BlendMode {
    /**
     * Set once by the subclass constructor. In the subclasses shown it equals the code BlendModes
     * registers them under.
     */
    private final long key;

    public BlendMode(long key) {
        this.key = key;
    }

    public long getKey() {
        return key;
    }

    public abstract byte blend(byte backdrop, byte source, byte alpha, byte backdropAlpha, byte sourceAlpha);

    public int blendArgb(int backdrop, int source, byte alpha) {
        byte ba = (byte) (backdrop >>> 24);
        byte br = (byte) ((backdrop >> 16) & 0xff);
        byte bg = (byte) ((backdrop >> 8) & 0xff);
        byte bb = (byte) (backdrop & 0xff);

        byte sa = (byte) (source >>> 24);
        byte sr = (byte) (source >> 16);
        byte sg = (byte) (source >> 8);
        byte sb = (byte) (source & 0xff);

        byte a, r, g, b;
        // With a fully transparent backdrop, the source color is copied through and only its alpha
        // is scaled by alpha (sa 200 and alpha 128 give about 100). blend therefore only ever sees
        // a nonzero backdrop alpha, which blendChannel needs to avoid 0/0.
        if ((ba & 0xff) > 0) {
            a = screenChannel(ba & 0xff, sa & 0xff, alpha & 0xff);
            r = blend(br, sr, alpha, ba, sa);
            g = blend(bg, sg, alpha, ba, sa);
            b = blend(bb, sb, alpha, ba, sa);
        } else {
            a = com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.helpers.TypeHelper.toByte(
                    ((sa & 0xff) * (alpha & 0xff)) / 255.0
            );
            r = sr;
            g = sg;
            b = sb;
        }

        return ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
    }

    protected final byte blendChannel(int backdrop, int source, int backdropAlpha, int sourceAlpha, int alpha) {
        // s is the effective source opacity and a the backdrop opacity. The result averages source
        // and backdrop weighted by s and a × (1 − s); source 200, backdrop 100, s 0.5 and a 1 give
        // (100 + 50) / 1 = 150. The denominator stays positive whenever a is above zero.
        double s = (sourceAlpha / 255.0) * (alpha / 255.0);
        double a = backdropAlpha / 255.0;
        return com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.helpers.TypeHelper.toByte(
                MathHelper.round((source * s + backdrop * a * (1.0 - s)) / (s + a * (1.0 - s)))
        );
    }

    protected final byte multiplyChannel(int from, int to, int alpha) {
        // Fixed-point step from "from" toward "to" by alpha/256: from 0, to 255 and alpha 128 give
        // 32640 >> 8 = 127.
        return (byte) (((from << 8) + (to - from) * alpha) >> 8);
    }

    /**
     * Adds the scaled source alpha to the part the backdrop leaves uncovered, capped at 255.
     * Backdrop 128, source 255 and alpha 255 give 128 + 255 × (1 − 128/255) = 255.
     */
    protected final byte screenChannel(int backdropAlpha, int sourceAlpha, int alpha) {
        return com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.helpers.TypeHelper.toByte(
                MathHelper.min(
                        255.0,
                        backdropAlpha + (sourceAlpha * (1.0 - (backdropAlpha / 255.0)) * (alpha / 255.0))
                )
        );
    }
}
