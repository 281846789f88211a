/*
 * Converts the 4-byte pixels of a row into opaque ARGB ints and hands them, with copies of the
 * rectangle and points, to the LineProcessor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

class Rgb32Converter implements RowRenderer {
    private final LineProcessor sink;

    public Rgb32Converter(LineProcessor sink) {
        this.sink = sink;
    }

    @Override
    public void render(Rectangle2 rectangle, byte[] data, Point2 point1, Point2 point2) {
        // The length must be a multiple of 4, or the row is rejected before conversion.
        if (data.length % 4 != 0) {
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        }

        int[] argb = new int[data.length / 4];
        int index1 = 0;
        for (int i = 0; i < data.length; i += 4) {
            // The first three bytes are taken as red, green and blue, and the fourth is skipped;
            // alpha is always 0xff. Example: bytes 1, 2, 3, 4 give 0xFF010203.
            int rgb = 0xff000000 | ((data[i] & 0xff) << 16)
                    | ((data[i + 1] & 0xff) << 8)
                    | (data[i + 2] & 0xff);
            argb[index1++] = rgb;
        }

        sink.process(rectangle.duplicate(), argb, point1.copy(), point2.copy());
    }
}
