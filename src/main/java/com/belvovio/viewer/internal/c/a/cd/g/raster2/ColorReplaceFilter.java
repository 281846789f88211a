/*
 * Rewrites matching pixels in the caller's array in place and forwards them to the inner sink. It
 * also passes long conversions through to that sink when the sink supports them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.resources.LongConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorReplaceFilter implements PixelSink, LongConverter {
    private final int replacement;
    private final PixelSink inner;
    private final int sourceColor;

    public ColorReplaceFilter(int sourceColor, int replacement, PixelSink destination) {
        this.sourceColor = sourceColor;
        this.replacement = replacement;
        this.inner = destination;
    }

    @Override
    public void writePixels(Rectangle2 destRect, int[] pixels, Point2 start, Point2 end) {
        for (int i = 0; i < pixels.length; ++i) {
            // A pixel value of 0 is replaced too, even when sourceColor is something else.
            if (pixels[i] == this.sourceColor || pixels[i] == 0) {
                pixels[i] = this.replacement;
            }
        }

        // The inner sink gets a copy of the rectangle.
        this.inner.writePixels(destRect.copy(), pixels, start, end);
    }

    @Override
    public long convert(long value) {
        // Returns 0 when the inner sink is not a LongConverter.
        long total = 0L;
        LongConverter converter = TypeHelper.tryCast(this.inner, LongConverter.class);
        if (converter != null) {
            total += converter.convert(value);
        }

        return total;
    }
}
