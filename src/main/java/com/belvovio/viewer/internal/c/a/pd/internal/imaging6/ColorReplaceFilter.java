/*
 * Rewrites the pixel array in place: every entry equal to targetColor, or equal to 0, becomes
 * replacementColor. That same array then goes to the next encoder, together with copies of the
 * area, location and size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.encoders.ImageEncoder;

public class ColorReplaceFilter implements ImageEncoder {
    private final int targetColor;
    private final int replacementColor;
    private final ImageEncoder next;

    public ColorReplaceFilter(int targetColor, int replacementColor, ImageEncoder next) {
        this.targetColor = targetColor;
        this.replacementColor = replacementColor;
        this.next = next;
    }

    @Override
    public void encode(Rectangle2 area, int[] encodedPixels, Point2 loc, Point2 size) {
        for (int i = 0; i < encodedPixels.length; i++)
            if (encodedPixels[i] == this.targetColor || encodedPixels[i] == 0)
                encodedPixels[i] = this.replacementColor;

        next.encode(area.copy(), encodedPixels, loc.copy(), size.copy());
    }

}
