/*
 * Burns for a source below 128 and dodges from 128 up, using the doubled distance, then
 * interpolates linearly with the backdrop by opacity alone, ignoring both alphas.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorDodgeBurn extends BlendMode {

    public ColorDodgeBurn() {
        super(1984719220L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        // With source 0, the floating-point division gives infinity for any backdrop below 255,
        // and max clamps the result to 0.
        if ((source & 0xFF) < 128) {
            source = TypeHelper.toByte(MathOps.max(1 - (255 - (backdrop & 0xFF)) / (2.0 * (source & 0xFF)), 0.0) * 255);
        } else {
            // Source 255 doubles to 254 and is set straight to 255 instead of dividing by 255 -
            // 254.
            if (2 * ((source & 0xFF) - 128) == 254) {
                source = (byte) 255;
            } else {
                source = TypeHelper.toByte(MathOps.min((backdrop & 0xFF) / (255.0 - (2 * ((source & 0xFF) - 128))), 1) * 255);
            }
        }

        double mix = (opacity & 0xFF) / 255.0;
        // Linear interpolation
        return TypeHelper.toByte((source & 0xFF) * mix + (backdrop & 0xFF) * (1 - mix));
    }
}
