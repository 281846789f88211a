/*
 * Roughens the glow by lowering the alpha of visible pixels at random, in place, and leaves their
 * RGB untouched. Each process call draws from a new RandomSource.
 */
package com.belvovio.viewer.internal.imaging.engine.ps.graphics.drawing.paint.effects.glow;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.array.RandomSource;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.conversion.TypeHelper;

class NoiseProcessor implements PixelProcessor {
    /**
     * Noise strength as a percentage of each pixel's alpha.
     */
    private int amount;

    final int getAmount() {
        return this.amount;
    }

    final void setAmount(int value) {
        this.amount = value;
    }

    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        RandomSource ngSpace = new RandomSource();
        for (int x = 0; x < pixels.length; x++) {
            pixels[x] = this.applyNoise(pixels[x], ngSpace);
        }
    }

    private int applyNoise(int argb, RandomSource random) {
        int alpha = (((byte) ((argb >> 24) & 255)) & 255);

        // Transparent pixels stay as they are. When next(3) returns 0 the alpha is kept; otherwise
        // a random amount, drawn with bound round(alpha * amount / 100), is subtracted, so alpha
        // 200 at amount 25 gives bound 50.
        if (alpha > 0) {
            int n = random.next(3);
            switch (n) {
                case 0:
                    // alpha stays unchanged
                    break;
                default:
                    alpha -= random.next(TypeHelper.toInt(MathUtils.round((double) alpha * ((double) this.getAmount() / 100))));
                    break;
            }
        }

        // Clamps when the amount drawn exceeds the alpha.
        if (alpha < 0) {
            alpha = 0;
        }

        argb = ((((byte) alpha) & 255) << 24) |
                ((((byte) ((argb >> 16) & 255)) & 255) << 16) |
                ((((byte) ((argb >> 8) & 255)) & 255) << 8) |
                ((((byte) (argb & 255)) & 255));
        return argb;
    }
}
