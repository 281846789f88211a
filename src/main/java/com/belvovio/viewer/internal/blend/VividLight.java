/*
 * Keyed on the source: from 128 up it takes the larger of backdrop and twice the excess over 128;
 * below 128 it takes the smaller of backdrop and twice the source. The result is then mixed in by
 * opacity.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class VividLight extends BlendMode {

    public VividLight() {
        super(1884055924L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte backdropAlpha, byte sourceAlpha) {
        if ((source & 0xFF) >= 128) {
            source = (byte) MathOps.max(backdrop & 0xFF, 2 * ((source & 0xFF) - 128));
        } else {
            source = (byte) MathOps.min(backdrop & 0xFF, 2 * (source & 0xFF));
        }
        return mix(backdrop & 0xFF, source & 0xFF, opacity & 0xFF);
    }
}
