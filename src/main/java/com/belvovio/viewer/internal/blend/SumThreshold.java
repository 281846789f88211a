/*
 * Threshold channel: 255 when backdrop plus source exceeds 255, otherwise 0, mixed in by opacity.
 * A zero source counts as 1, so a backdrop of 255 still yields 255.
 */
package com.belvovio.viewer.internal.blend;

public class SumThreshold extends BlendMode {

    public SumThreshold() {
        super(1749903736L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        int res;
        if ((source & 0xFF) == 0) {
            res = 1;
        } else {
            res = source;
        }
        res = (backdrop & 0xFF) + (res & 0xFF) <= 255 ? 0 : 255;
        return mix(backdrop & 0xFF, res & 0xFF, opacity & 0xFF);
    }
}
