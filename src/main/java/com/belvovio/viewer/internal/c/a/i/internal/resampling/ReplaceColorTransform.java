/*
 * Rewrites each pixel equal to the source colour, or equal to 0, to the replacement colour in
 * place. It then passes the same bounds, buffer and points to the next processor and reports that
 * processor's size estimate.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.lib.imaging.core.Point2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.lib.imaging.core.internal.interfaces.BufferSizer;

public class ReplaceColorTransform implements PixelProcessor, BufferSizer {

    private final int sourceColor;
    private final int replacementColor;
    private final PixelProcessor nextProcessor;

    public ReplaceColorTransform(int source, int replacement, PixelProcessor next) {
        this.sourceColor = source;
        this.replacementColor = replacement;
        this.nextProcessor = next;
    }

    @Override
    public void process(Rectangle2 bounds, int[] buffer, Point2 modified, Point2 visible) {
        for (int i = 0; i < buffer.length; ++i) {
            // This is an exact match on all four channels, so 0x80FF0000 won't match a source of
            // 0xFFFF0000 because the alphas differ.
            if (buffer[i] == this.sourceColor || buffer[i] == ArgbColors.TRANSPARENT) {
                buffer[i] = this.replacementColor;
            }
        }

        // записываем результат далее
        nextProcessor.process(bounds, buffer, modified, visible);
    }

    @Override
    public long estimateSize(long required) {
        // Adds nothing of its own. The result is 0 when the cast of the next processor yields
        // null.
        long result = 0;

        BufferSizer sizer = (BufferSizer) TypeHelper.cast(nextProcessor, BufferSizer.class);
        if (sizer != null) {
            result += sizer.estimateSize(required);
        }
        return result;
    }
}
