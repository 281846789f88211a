/*
 * Color burn: computes 1 − (255 − backdrop) / source, clamps it at zero and scales it to 0..255,
 * then blends that value over the backdrop with blendChannel. For example, backdrop 200 and source
 * 100 give 0.45 × 255 = 114.75 before toByte.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.blending;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.support.MathHelper;

public class ColorBurnBlendMode extends BlendMode {
    public ColorBurnBlendMode() {
        super(1768188278l);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte alpha, byte backdropAlpha, byte sourceAlpha) {
        // A zero source would divide by zero, so it is treated as 1. This pushes any backdrop
        // below 255 to 0.
        if ((source & 0xff) == 0) {
            source = 1;
        }

        return blendChannel(
                backdrop & 0xff,
                com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.helpers.TypeHelper.toByte(
                        MathHelper.max(1 - ((255.0 - (backdrop & 0xff)) / (source & 0xff)), 0) * 255
                ) & 0xff,
                backdropAlpha & 0xff,
                sourceAlpha & 0xff,
                alpha & 0xff
        );
    }
}
