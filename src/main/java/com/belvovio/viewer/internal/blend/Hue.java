/*
 * Rewrites the source pixel before the base compose. The backdrop pixel goes to
 * ColorMath.stretchChannels with the source's luminance byte, then to adjustBrightness with the
 * backdrop's float luminance. The source's colour therefore enters only through that luminance
 * byte. A zero source returns the backdrop.
 */
package com.belvovio.viewer.internal.blend;

public class Hue extends BlendMode {

    public Hue() {
        super(1935766560L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return compose(backdrop & 0xFF, source & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }

    @Override
    public int blendPixel(int backdropPixel, int sourcePixel, byte opacity) {
        int hue;
        float backdropLum;
        if (sourcePixel != 0) {
            backdropLum = ColorMath.luminanceOfArgb(backdropPixel);
            hue = ColorMath.stretchChannels(backdropPixel, ColorMath.luminanceByte(sourcePixel));
            sourcePixel = ColorMath.adjustBrightness(hue, backdropLum);
            return super.blendPixel(backdropPixel, sourcePixel, opacity);
        } else {
            return backdropPixel;
        }
    }
}
