/*
 * Keeps a static pixel-count limit shared by all callers and shrinks an area until an int buffer
 * for its pixels can be allocated. A limit of zero or below means no limit is set. fitToMemory
 * treats a count beyond the int range or beyond the limit like a failed allocation. It first
 * divides the height by a growing divisor down to 1, then the width, and returns the reduced size
 * at the original origin together with the buffer.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.ToolMethod;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;

public final class ImageMemoryLimit {
    public static final String TOOL_GUID = "0e8177d3-a541-4151-bf7e-568473b1cc76";
    private static int maxPixelCount;

    private ImageMemoryLimit() {
    }

    @ToolMethod(guid = "0e8177d3-a541-4151-bf7e-568473b1cc76")
    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    @ToolMethod(guid = "0e8177d3-a541-4151-bf7e-568473b1cc76")
    public static void setMaxPixelCount(Integer value) {
        // The Integer is unboxed, so a null argument throws a NullPointerException.
        maxPixelCount = value.intValue();
    }

    @Deprecated
    public static DownscaledImage fitToMemory(Rectangle2 area) {
        int width = area.getWidth();
        int height = area.getHeight();
        int[] pixels = null;

        // shrinks the height first, then the width, until the pixel buffer can be allocated
        for(int divisor = 2; pixels == null; divisor <<= 1) {
            try {
                long pixelCount = (long) width * height;
                if(pixelCount > Integer.MAX_VALUE
                        || (maxPixelCount > 0 && pixelCount > maxPixelCount)) {
                    throw new OutOfMemoryError();
                }

                pixels = new int[(int) pixelCount];
            } catch (OutOfMemoryError e) {
                // Example: 100×1000 with a limit of 20000 pixels: the height goes to 500 (÷2,
                // 50000 pixels, still too many), then to 125 (÷4), and 12500 pixels fit.
                if(height > 1) {
                    height /= divisor;
                    // Resetting the divisor to 1 lets the loop double it back to 2, so the width
                    // then starts shrinking by halves.
                    if(height <= 1) {
                        height = 1;
                        divisor = 1;
                    }
                } else {
                    // At one pixel in both directions nothing can shrink any further, so the
                    // failure is rethrown.
                    if(width <= 1) {
                        throw e;
                    }

                    width /= divisor;
                    if(width < 1) {
                        width = 1;
                    }
                }
            }
        }

        return new DownscaledImage(new Rectangle2(area.toPoint(), new Size2(width, height)), pixels);
    }
}
