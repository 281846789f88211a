/*
 * Colour-dodge channel: computes min(backdrop / (255 - source), 1) * 255 and composes it by alpha
 * and opacity; e.g. backdrop 50 and source 155 give 0.5 * 255.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorDodge extends BlendMode {

    public ColorDodge() {
        super(1684633120L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        // Source 255 becomes 254 so the divisor is 1 rather than zero.
        if ((source & 0xFF) == 255) {
            source = (byte) 254;
        }

        return compose(backdrop & 0xFF, TypeHelper.toByte(MathOps.min((backdrop & 0xFF) / (255.0 - (source & 0xFF)), 1.0) * 255.0) & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }
}
