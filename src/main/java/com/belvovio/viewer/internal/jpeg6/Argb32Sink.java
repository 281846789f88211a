/*
 * Converts byte pixel data into packed int pixels and forwards them to an ImageDataSink, so a
 * byte-oriented PixelSink can feed an int-oriented sink. Each group of four bytes becomes one int,
 * with the first byte in the top eight bits.
 */
package com.belvovio.viewer.internal.jpeg6;

import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.sinks.ImageDataSink;
import com.belvovio.viewer.internal.c.a.i.internal.sinks.PixelSink;

class Argb32Sink implements PixelSink {
    private final ImageDataSink target;

    public Argb32Sink(ImageDataSink target) {
        this.target = target;
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 palette, Point2 source) {
        // Rejects partial pixels; for example, 10 bytes would leave 2 bytes that belong to no
        // pixel.
        if (data.length % 4 != 0) {
            throw new ArgumentException("Data must contain 4 bytes for each pixel.");
        }
        int[] pixels = new int[data.length / 4];
        int offset = 0;
        for (int i = 0; i < data.length; i += 4) {
            // Bytes {0x80, 0x10, 0x20, 0x30} pack to 0x80102030. Masking with 0xFF keeps the sign
            // extension of negative bytes out of the higher bits.
            pixels[offset++] = ((data[i] & 0xFF) << 24) | ((data[i + 1] & 0xFF) << 16) | ((data[i + 2] & 0xFF) << 8) | ((data[i + 3] & 0xFF) << 0);
        }
        // Passes the results of copy() rather than the caller's own rectangle and points.
        target.write(rectangle.copy(), pixels, palette.copy(), source.copy());
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 palette, Point2 source, ProgressInfo progressInfo) {
        // The progress-reporting overload always throws NotImplementedException.
        throw new NotImplementedException();
    }
}
