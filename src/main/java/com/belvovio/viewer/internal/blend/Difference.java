/*
 * Difference channel: the absolute backdrop-minus-source gap is mixed in by opacity; e.g. 200 and
 * 50 give 150 at full opacity.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class Difference extends BlendMode {

    public Difference() {
        super(1684629094L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return mix(backdrop & 0xFF, ((byte) MathOps.abs((backdrop & 0xFF) - (source & 0xFF))) & 0xFF, opacity & 0xFF);
    }
}
