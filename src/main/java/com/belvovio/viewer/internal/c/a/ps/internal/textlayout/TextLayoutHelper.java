/*
 * Helpers for text layout that trim whitespace tokens off the end of a token list and find the
 * area that text actually paints. measureText gets a size from ContextFactory.measureString and
 * draws the string onto a temporary image of that size. getContentBounds then scans that image
 * with an auto-crop processor and returns the painted rectangle.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ContextFactory;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.c.a.ps.brush.PathSerializerRef;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.imaging.pixels3.AutoCropProcessor2;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.IGenericArray;

class TextLayoutHelper {

    /**
     * Walks back from the last index and removes tokens while isWhitespaceSegment holds, stopping
     * at the first other token. The loop stops at i > 0, so the first token stays even when it is
     * whitespace: [" ", "\n"] becomes [" "].
     */
    public static EntryIterable<TextToken> trimTrailingSegments(EntryIterable<TextToken> segments) {
        EntryIterable<TextToken> trimmedSegments = new EntryIterable<TextToken>((IGenericArray) segments);
        for (int i = segments.size() - 1; i > 0; i--) {
            if (isWhitespaceSegment(segments.get_Item(i))) {
                trimmedSegments.removeAt(i);
            } else {
                break;
            }
        }
        return trimmedSegments;
    }

    /**
     * Matches only when the whole text is one of these single-character strings, so a token of two
     * spaces is not treated as whitespace.
     */
    public static boolean isWhitespaceSegment(TextToken segment) {
        String text = segment.getText();
        return " ".equals(text) || "\r".equals(text) || "\t".equals(text)
                || "\n".equals(text) || StringFormatter.areEqual(text, CharHelper.toText((char) 3));
    }

    // Uses the bounds found by the auto-crop processor, or the image bounds when it found none.
    public static Rectangle2 getContentBounds(RasterImage3 source, Color2 necessaryColor) {
        AutoCropProcessor2 autoCropProcessor = new AutoCropProcessor2(source, necessaryColor.toArgb());
        PixelRegionProcessor.processRegion(source.getBounds(), autoCropProcessor);
        // Without a complete scan, top and left fall back to 0 and bottom and right to the source
        // bounds.
        int top = autoCropProcessor.isComplete() ? autoCropProcessor.getTop() : 0;
        int left = autoCropProcessor.isComplete() ? autoCropProcessor.getLeft() : 0;
        int bottom = autoCropProcessor.isComplete() ? autoCropProcessor.getBottom() : source.getBounds().getBottom();
        int right = autoCropProcessor.isComplete() ? autoCropProcessor.getRight() : source.getBounds().getRight();
        // The size is the difference of the edges: left 2, right 10, top 1, bottom 5 give a
        // rectangle at (2,1) of size 8 by 4.
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    // Draws the text onto a temporary image and measures the painted area.
    public static Rectangle2 measureText(String text, Font2 font) {
        SizeF2 size = ContextFactory.measureString(font, text);
        // A floor of 1 keeps the image at least 1 by 1 even when the measured size is zero, as for
        // an empty string.
        int width = MathUtils.max(1, DoubleBytes.toInt32(Float.valueOf(size.getWidth())));
        int height = MathUtils.max(1, DoubleBytes.toInt32(Float.valueOf(size.getHeight())));

        CachedImage image = new CachedImage(null, width, height);
        try {
            ContextFactory graphics = new ContextFactory(image);
            // The clearing color must match the color passed to getContentBounds below.
            graphics.clear(Color2.getKnownColor27());
            graphics.drawString(text, font, new PathSerializerRef(Color2.getKnownColor141()), 0.0F, 0.0F);
            return getContentBounds(image, Color2.getKnownColor27());
        } finally {
            // Runs in finally, so the temporary image is closed even when drawing or scanning
            // throws.
            image.close();
        }
    }
}
