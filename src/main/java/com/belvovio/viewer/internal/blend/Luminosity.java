/*
 * Replaces the source pixel with the backdrop pixel passed through ColorMath.adjustBrightness at
 * the source's luminance, then runs the base compose path. A zero source pixel returns the
 * backdrop untouched.
 */
package com.belvovio.viewer.internal.blend;

public class Luminosity extends BlendMode {

    public Luminosity() {
        super(1819634976L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return compose(backdrop & 0xFF, source & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }

    @Override
    public int blendPixel(int backdropPixel, int sourcePixel, byte opacity) {
        if (sourcePixel != 0) {
            float lum = ColorMath.luminanceOfArgb(sourcePixel);
            sourcePixel = ColorMath.adjustBrightness(backdropPixel, lum);
            return super.blendPixel(backdropPixel, sourcePixel, opacity);
        } else {
            return backdropPixel;
        }
    }
}
