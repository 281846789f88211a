/*
 * Colour blend mode that rewrites the source pixel with ColorMath helpers fed both of the
 * backdrop's luminance values, then runs the base per-channel compose.
 */
package com.belvovio.viewer.internal.blend;

public class Color2 extends BlendMode {

    public Color2() {
        super(1752524064L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return compose(backdrop & 0xFF, source & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }

    @Override
    public int blendPixel(int backdropPixel, int sourcePixel, byte opacity) {
        // An int of 0 has zero alpha and zero colour, so it returns the backdrop without any
        // ColorMath calls.
        if (sourcePixel != 0) {
            float mbk = ColorMath.luminanceOfArgb(backdropPixel);
            int mrgb = ColorMath.stretchChannels(sourcePixel, ColorMath.luminanceByte(backdropPixel));
            sourcePixel = ColorMath.adjustBrightness(mrgb, mbk);
            return super.blendPixel(backdropPixel, sourcePixel, opacity);
        } else {
            return backdropPixel;
        }
    }

}
