/*
 * Adapts a byte row renderer to a LineProcessor. It packs each 3-byte pixel into an opaque ARGB
 * int and forwards the converted row with copies of the rectangle and points.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

class Rgb24Converter implements RowRenderer {
    private final com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor sink;

    public Rgb24Converter(com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor sink) {
        this.sink = sink;
    }

    @Override
    public void render(Rectangle2 rectangle, byte[] data, Point2 point1, Point2 point2) {
        if (data.length % 3 != 0) {
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        }

        int[] argb = new int[data.length / 3];
        int index1 = 0;
        for (int i = 0; i < data.length; i += 3) {
            // Bytes come in blue, green, red order: data[i+2] becomes the red channel and data[i]
            // the blue, with alpha forced to 0xff. Example: bytes 10, 20, 30 give 0xFF1E140A.
            int rgb = 0xff000000 | ((data[i + 2] & 0xff) << 16)
                    | ((data[i + 1] & 0xff) << 8)
                    | (data[i] & 0xff);
            argb[index1++] = rgb;
        }

        sink.process(rectangle.duplicate(), argb, point1.copy(), point2.copy());
    }
}
