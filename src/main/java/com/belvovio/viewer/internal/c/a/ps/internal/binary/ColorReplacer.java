/*
 * Replaces every pixel equal to the target color, and every pixel equal to 0, with the replacement
 * value, then passes the array to the wrapped processor. transform forwards to the wrapped
 * processor when it is a LongTransform and returns 0 otherwise.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.LongTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;

public class ColorReplacer implements PixelProcessor, LongTransform {
    private final int replacement;
    private final PixelProcessor inner;
    private final int targetColor;

    public ColorReplacer(int targetColor, int replacement, PixelProcessor decorated) {
        this.targetColor = targetColor;
        this.replacement = replacement;
        this.inner = decorated;
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        for(int i = 0; i < pixels.length; ++i) {
            // The whole array is scanned regardless of the rectangle or points; e.g. target 5 and
            // replacement 9 turn 5, 0, 7 into 9, 9, 7.
            if (pixels[i] == this.targetColor || pixels[i] == 0) {
                pixels[i] = this.replacement;
            }
        }

        this.inner.process(pixelsRectangle.Clone(), pixels, start, end);
    }

    @Override
    public long transform(long value) {
        long ret = 0L;
        LongTransform internal = TypeHelper.tryCast(this.inner, LongTransform.class);
        if (internal != null) {
            ret += internal.transform(value);
        }

        return ret;
    }
}
