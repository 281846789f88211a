/*
 * Subtract channel: backdrop minus source floored at 0, mixed in by opacity; e.g. 100 and 150 give
 * 0.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class Subtract extends BlendMode {

    public Subtract() {
        super(1718842722L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return mix(backdrop & 0xFF, ((byte) MathOps.max((backdrop & 0xFF) - (source & 0xFF), 0)) & 0xFF, opacity & 0xFF);
    }
}
