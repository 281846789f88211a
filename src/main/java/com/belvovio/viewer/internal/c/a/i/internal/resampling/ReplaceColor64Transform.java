/*
 * Replaces one chosen ARGB colour, and any zero (transparent) pixel, with a replacement colour. It
 * works on either 32-bit buffers or 64-bit buffers with 16 bits per channel, then forwards to the
 * next 64-bit-capable processor. Its size estimate is just the next processor's.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.lib.imaging.core.Point2;
import com.belvovio.viewer.internal.lib.imaging.core.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.lib.imaging.core.internal.interfaces.LongEstimable;

public class ReplaceColor64Transform implements PixelProcessor64, LongEstimable {

    private final int sourceColor;
    private final int replacementColor;
    private final PixelProcessor64 nextProcessor;

    public ReplaceColor64Transform(int source, int replacement, PixelProcessor64 next) {
        this.sourceColor = (source);
        this.replacementColor = replacement;
        this.nextProcessor = next;
    }

    @Override
    public final void process(Rectangle2 bounds, int[] buffer, Point2 modified, Point2 visible) {
        for (int i = 0; i < buffer.length; ++i) {
            // Zero pixels are replaced whatever the source colour is, so transparent black always
            // becomes the replacement.
            if (buffer[i] == sourceColor || buffer[i] == ArgbColors.TRANSPARENT) {
                buffer[i] = replacementColor;
            }
        }
        // Bounds and points are passed on as copies, so the next processor can change them without
        // touching the caller's objects. The buffer itself is shared.
        nextProcessor.process(bounds.copy(), buffer, modified.copy(), visible.copy());
    }

    @Override
    public final void process64(Rectangle2 bounds, long[] buffer, Point2 modified, Point2 visible) {
        for (int i = 0; i < buffer.length; ++i) {
            // Matching is done in the 64-bit form, where each 8-bit channel is doubled into 16
            // bits: 0xFF00FF00 becomes 0xFFFF0000FFFF0000 and TRANSPARENT becomes 0. The
            // conversions are recomputed for every pixel.
            if (buffer[i] == ArgbColors.toPacked64(sourceColor) || buffer[i] == ArgbColors.toPacked64(ArgbColors.TRANSPARENT)) {
                buffer[i] = ArgbColors.toPacked64(replacementColor);
            }
        }
        nextProcessor.process64(bounds.copy(), buffer, modified.copy(), visible.copy());
    }

    @Override
    public final long estimateSize(long required) {
        long result = 0;

        LongEstimable sizer = (LongEstimable) TypeHelper.cast(nextProcessor, LongEstimable.class);
        if (sizer != null) {
            result += sizer.estimateSize(required);
        }
        return result;
    }
}
