/*
 * Divide channel: backdrop / source * 255, capped at 255, then mixed in by opacity; e.g. 64 and
 * 128 give 127.5 before TypeHelper.toByte.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Divide extends BlendMode {

    public Divide() {
        super(1717856630L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        // A zero source is bumped to 1 so the divisor is nonzero.
        if ((source & 0xFF) == 0) source++;

        return mix(backdrop & 0xFF, TypeHelper.toByte(MathOps.min((float) (backdrop & 0xFF) / (source & 0xFF) * 255f, 255f)) & 0xFF, opacity & 0xFF);
    }
}
