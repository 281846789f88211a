/*
 * Color dodge: computes backdrop / (255 − source), caps it at 1 and scales it to 0..255, then
 * blends that over the backdrop with blendChannel. For example, backdrop 50 and source 155 give
 * 0.5 × 255 = 127.5.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.blending;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.support.MathHelper;

public class ColorDodgeBlendMode extends BlendMode {
    public ColorDodgeBlendMode() {
        super(1684633120l);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte alpha, byte backdropAlpha, byte sourceAlpha) {
        // A source of 255 would divide by zero, so it becomes 254. Then any nonzero backdrop hits
        // the cap.
        if ((source & 0xff) == 255) {
            source = (byte) 254;
        }

        return blendChannel(
                backdrop & 0xff,
                com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.helpers.TypeHelper.toByte(
                        MathHelper.min((backdrop & 0xff) / (255.0 - (source & 0xff)), 1) * 255
                ) & 0xff,
                backdropAlpha & 0xff,
                sourceAlpha & 0xff,
                alpha & 0xff
        );
    }
}
