/*
 * Applies opacity as a random per-pixel choice instead of a fade. Each pixel either takes the base
 * blend at full opacity or keeps the backdrop, so the share of blended pixels grows with opacity.
 */
package com.belvovio.viewer.internal.blend;

import com.belvovio.viewer.internal.core.common.runtime.system.numerics.BigNumber;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils;

public class Dissolve extends BlendMode {

    /**
     * Random state advanced on every blended pixel, so results depend on the order of calls.
     */
    private BigNumber random = BigNumber.create();

    public Dissolve() {
        super(1684632435L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return compose(backdrop & 0xFF, source & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }

    @Override
    public int blendPixel(int backdropPixel, int sourcePixel, byte opacity) {
        // A zero source or zero opacity keeps the backdrop without drawing a random number.
        if (sourcePixel != 0 && (opacity & 0xFF) != 0) {
            if (ArrayUtils.nextRandomInt(0, 256, random) <= (opacity & 0xFF)) {
                return super.blendPixel(backdropPixel, sourcePixel, (byte) 255);
            } else {
                return backdropPixel;
            }
        } else return backdropPixel;
    }
}
