/*
 * Composites each partly transparent pixel over a solid tint color, then forwards the now opaque
 * pixels to the next sink. The tint's red, green and blue come from the constructor's packed ARGB
 * int; its alpha is dropped. The pixel array is changed in place before being passed on. apply
 * forwards only when the next sink is also a LongTransform and otherwise returns 0.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.render.callbacks.LongTransform;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Represents a tinting filter.
 */
public class TintFilter implements LongTransform, ScanlineSink {

    public TintFilter(int color, ScanlineSink next) {
        int argb = color;
        this.red = (byte) ((argb >> 16) & 0xFF);
        this.green = (byte) ((argb >> 8) & 0xFF);
        this.blue = (byte) (argb & 0xFF);
        this.next = next;
    }

    /**
     * Channels are stored as signed bytes, so each use masks with 0xFF to get 0 to 255.
     */
    private final byte blue;
    private final byte green;
    private final byte red;
    private final ScanlineSink next;

    public final void render(Rectangle2 rect, int[] data, PointInt srcLocation, PointInt dstLocation) {
        for (int i = 0; i < data.length; i++) {
            int pixel = data[i];

            byte a = (byte) ((pixel >> 24) & 0xFF);
            byte r = (byte) ((pixel >> 16) & 0xFF);
            byte g = (byte) ((pixel >> 8) & 0xFF);
            byte b = (byte) (pixel & 0xFF);

            // Fully opaque pixels are left unchanged; fully transparent ones become the tint, and
            // the rest are blended.
            if ((a & 0xFF) < 0xFF) {
                byte nR, nG, nB;
                if ((a & 0xFF) == 0) {
                    nR = this.red;
                    nG = this.green;
                    nB = this.blue;
                } else {
                    // Each term truncates; with red 200, alpha 128 and tint red 255, 200*128/255 =
                    // 100 plus 255*127/255 = 127 gives 227.
                    nR = (byte) (((r & 0xFF) * (a & 0xFF) / 0xFF) + ((this.red & 0xFF) * (0xFF - (a & 0xFF)) / 0xFF));
                    nG = (byte) (((g & 0xFF) * (a & 0xFF) / 0xFF) + ((this.green & 0xFF) * (0xFF - (a & 0xFF)) / 0xFF));
                    nB = (byte) (((b & 0xFF) * (a & 0xFF) / 0xFF) + ((this.blue & 0xFF) * (0xFF - (a & 0xFF)) / 0xFF));
                }

                // The result's alpha is forced to 0xFF.
                data[i] = 0xFF000000 | ((nR & 0xFF) << 16) | ((nG & 0xFF) << 8) |
                        (nB & 0xFF);
            }
        }

        // The next sink gets copies of both points.
        this.next.render(rect.toBounds(), data, srcLocation.copyPoint(), dstLocation.copyPoint());
    }

    public final long apply(long value) {
        long result = 0;

        // If the next sink is no LongTransform, the result stays 0.
        LongTransform longFormat = CharFactory.tryCast(this.next, LongTransform.class);
        if (longFormat != null) {
            result += longFormat.apply(value);
        }

        return result;
    }
}
