/*
 * Linear-burn channel: source + backdrop - 255, floored at 0, then mixed in by opacity; e.g.
 * backdrop 200 and source 100 give 45.
 */
package com.belvovio.viewer.internal.blend;

public class LinearBurn extends BlendMode {

    public LinearBurn() {
        super(1818391150L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        int res;
        if ((source & 0xFF) < 255 - (backdrop & 0xFF)) {
            res = 0;
        } else {
            res = (source & 0xFF) - (255 - (backdrop & 0xFF));
        }

        return mix(backdrop & 0xFF, ((byte) res) & 0xFF, opacity & 0xFF);
    }
}
