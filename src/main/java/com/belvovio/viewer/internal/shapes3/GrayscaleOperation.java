/*
 * Pixel transform that turns a BGRA buffer gray in place; transform delegates to the static
 * toGrayscale, and provide returns the shared PassThroughHandler.INSTANCE through getShadow. Any
 * two GrayscaleOperation objects compare equal, and hashCode returns the class hash to match.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class GrayscaleOperation extends TransformOperation implements Outline, ResourceProvider {
    GrayscaleOperation(Copyable layout) {
        super(layout);
    }

    public final Shadow getShadow() {
        return PassThroughHandler.INSTANCE;
    }

    // Pixels are stored as BGRA; each is replaced by its luminance-weighted gray value
    static PixelBuffer toGrayscale(PixelBuffer pixels) {
        for (int index = 0; index < pixels.getPixels().length; index += 4) {
            // Weights red at index + 2, green at index + 1 and blue at index by 0.2126, 0.7151 and
            // 0.0722, so pure red 255 gives about 54; alpha at index + 3 is left alone.
            byte gray = (byte) TypeUtil.toInt((pixels.getPixels()[index + 2] & 255) * 0.2126 + (pixels.getPixels()[index + 1] & 255) * 0.7151 + (pixels.getPixels()[index] & 255) * 0.0722, 14);
            pixels.getPixels()[index + 2] = gray;
            pixels.getPixels()[index + 1] = gray;
            pixels.getPixels()[index] = gray;
        }
        return pixels;
    }

    @Override
    PixelBuffer transform(PixelBuffer pixels, SlideNode record) {
        return toGrayscale(pixels);
    }

    @Override
    public boolean equals(Object obj) {
        if (TypeUtil.cast(obj, GrayscaleOperation.class) == null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return GrayscaleOperation.class.hashCode();
    }

    @Override
    public EffectType provide() {
        return getShadow();
    }
}
