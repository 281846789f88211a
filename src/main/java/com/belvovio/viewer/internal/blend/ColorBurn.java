/*
 * Colour-burn channel: computes max(1 - (255 - backdrop)/source, 0) * 255 and composes it by alpha
 * and opacity; e.g. backdrop 200 and source 110 give 0.5 * 255.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ColorBurn extends BlendMode {

    public ColorBurn() {
        super(1768188278L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        // A zero source is raised to 1 so the division stays finite; any backdrop below 255 then
        // burns to 0.
        if ((source & 0xFF) == 0) source = 1;

        return compose(backdrop & 0xFF, TypeHelper.toByte(MathOps.max(1.0 - (255.0 - (backdrop & 0xFF)) / (source & 0xFF), 0.0) * 255.0) & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }
}
