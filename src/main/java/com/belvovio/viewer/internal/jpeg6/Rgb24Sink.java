/*
 * Turns 3-byte pixels into opaque packed ints for an ImageDataSink. Rgb24Stage places it behind
 * its tiled writer, with the createRgb24BppAlt format.
 */
package com.belvovio.viewer.internal.jpeg6;

import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.sinks.ImageDataSink;
import com.belvovio.viewer.internal.c.a.i.internal.sinks.PixelSink;

class Rgb24Sink implements PixelSink {
    private final ImageDataSink target;

    public Rgb24Sink(ImageDataSink target) {
        this.target = target;
    }

    // Input bytes are BGR triplets; output pixels are opaque ARGB.
    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 palette, Point2 source) {
        // Rejects partial pixels; for example, 7 bytes leave one byte over.
        if (data.length % 3 != 0) {
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        }
        int[] pixels = new int[data.length / 3];
        int offset = 0;
        for (int i = 0; i < data.length; i += 3) {
            // The byte order is reversed and alpha is forced to 255; for example, bytes 0x10,
            // 0x20, 0x30 become 0xFF302010.
            pixels[offset++] = 0xFF000000 | ((data[i + 2] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8) | ((data[i] & 0xFF) << 0);
        }
        // The rectangle and points are passed on as results of copy().
        target.write(rectangle.copy(), pixels, palette.copy(), source.copy());
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 palette, Point2 source, ProgressInfo progressInfo) {
        // The progress-reporting overload always throws NotImplementedException.
        throw new NotImplementedException();
    }
}
