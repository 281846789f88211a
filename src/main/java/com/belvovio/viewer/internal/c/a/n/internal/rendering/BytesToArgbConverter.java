/*
 * Repacks a byte row laid out as alpha, red, green, blue back into 32-bit ARGB ints, the reverse
 * of ArgbToBytesConverter's layout, and hands them to the wrapped LineProcessor with the same
 * bounds, offset and clip.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

class BytesToArgbConverter implements RowRenderer {

    private final LineProcessor target;

    public BytesToArgbConverter(LineProcessor target) {
        this.target = target;
    }

    @Override
    public void render(Rectangle2 bounds, byte[] data, Point2 offset, Point2 clip) {
        // A length not divisible by four, such as 10, is rejected before any pixel is built.
        if ((data.length % 4) != 0) {
            throw new ArgumentException("Data must contain 4 bytes for each pixel.");
        }

        int[] pixels = new int[data.length / 4];
        for (int p = 0, i = 0; i < data.length; i += 4, p++) {
            byte alpha = data[i];
            byte red = data[i + 1];
            byte green = data[i + 2];
            byte blue = data[i + 3];
            // Masking each byte with 0xff stops sign extension, so a byte of 0x80 adds 128 to its
            // channel rather than filling the higher bits.
            pixels[p] = ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
        }

        this.target.process(bounds.duplicate(), pixels, offset.copy(), clip.copy());
    }
}
