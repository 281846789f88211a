/*
 * Chooses per pixel: when ColorMath rates the source's luminance at or above the backdrop's, the
 * whole pixel goes through the base compose path; otherwise the backdrop is returned.
 */
package com.belvovio.viewer.internal.blend;

public class LighterColor extends BlendMode {

    public LighterColor() {
        super(1818706796L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return compose(backdrop & 0xFF, source & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }

    @Override
    public int blendPixel(int backdropPixel, int sourcePixel, byte opacity) {
        float lum = ColorMath.luminanceOfArgb(backdropPixel);
        float sLum = ColorMath.luminanceOfArgb(sourcePixel);
        // Ties favour the source, the reverse of DarkerColor.
        return sLum >= lum ? super.blendPixel(backdropPixel, sourcePixel, opacity) : backdropPixel;
    }
}
