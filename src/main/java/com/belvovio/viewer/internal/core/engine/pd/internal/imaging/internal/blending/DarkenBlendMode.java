/*
 * blend passes the channel straight to blendChannel. blendArgb first reshapes the source through
 * LuminosityHelper using the backdrop's luminosity.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.blending;

public class DarkenBlendMode extends BlendMode {
    public DarkenBlendMode() {
        super(1668246642l);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte alpha, byte backdropAlpha, byte sourceAlpha) {
        return blendChannel(
                backdrop & 0xff,
                source & 0xff,
                backdropAlpha & 0xff,
                sourceAlpha & 0xff,
                alpha & 0xff
        );
    }

    @Override
    public int blendArgb(int backdrop, int source, byte alpha) {
        // An int source of 0 (transparent black) returns the backdrop untouched and skips
        // blending.
        if (source != 0) {
            return super.blendArgb(backdrop, LuminosityHelper.withLuminosity(source, LuminosityHelper.luminosity(backdrop)), alpha);
        }
        return backdrop;
    }
}
