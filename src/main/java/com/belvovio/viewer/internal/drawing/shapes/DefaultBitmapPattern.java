/*
 * BitmapPattern whose level is fixed at 0x07; the second constructor also passes resolution, size
 * and bitmap through.
 */
package com.belvovio.viewer.internal.drawing.shapes;

public class DefaultBitmapPattern extends BitmapPattern {
    public DefaultBitmapPattern() {
        super(0x07);

    }

    public DefaultBitmapPattern(int resolution, int width, int height, byte[] bitmap) {
        super(0x07, resolution, width, height, bitmap);

    }
}
