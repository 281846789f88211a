/*
 * Rewrites the source pixel with ColorMath.adjustBrightness at the backdrop's float luminance,
 * then runs the base compose path. A zero source pixel returns the backdrop.
 */
package com.belvovio.viewer.internal.blend;

public class Saturation extends BlendMode {

    public Saturation() {
        super(1668246642L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return compose(backdrop & 0xFF, source & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }

    @Override
    public int blendPixel(int backdropPixel, int sourcePixel, byte opacity) {
        float lum;
        if (sourcePixel != 0) {
            // Only the backdrop's luminance is read here; its colour reaches the result only
            // through compose.
            lum = ColorMath.luminanceOfArgb(backdropPixel);
            sourcePixel = ColorMath.adjustBrightness(sourcePixel, lum);
            return super.blendPixel(backdropPixel, sourcePixel, opacity);
        } else {
            return backdropPixel;
        }
    }

}
