/*
 * Adapts data with three bytes per pixel to a PixelProcessor that takes int pixels. Each triple
 * becomes one opaque ARGB int, and the rectangle and points pass through unchanged. Only the
 * four-argument process works; the overload with load options throws.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotImplementedException;

public class RgbToArgbFilter implements RawDataLoader {
    private final PixelProcessor processor;

    public RgbToArgbFilter(PixelProcessor internalProcessor) {
        processor = internalProcessor;
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
        // Rejects a trailing partial pixel; an empty array passes and forwards an empty pixel
        // array.
        if (data.length % 3 != 0) {
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        }

        int[] target = new int[data.length / 3];

        for (int s = 0, t = 0; s < data.length; s += 3) {
            // The first byte of a triple lands in the lowest byte and the third in bits 16 to 23,
            // with alpha forced to 0xFF; for example, bytes 10, 20, 30 give 0xFF1E140A.
            target[t++] =
                    0xFF000000 | (data[s + 2] & 0xFF) << 16 | (data[s + 1] & 0xFF) << 8 | (data[s] & 0xFF);
        }

        processor.process(rectangle, target, start, end);
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end,
                        ImageLoadOptions loadOptions) {
        throw new NotImplementedException();
    }
}
