/*
 * Linear-dodge channel: backdrop + source capped at 255 and mixed in by opacity; e.g. 200 and 100
 * give 255.
 */
package com.belvovio.viewer.internal.blend;

public class LinearDodge extends BlendMode {

    public LinearDodge() {
        super(1818518631L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        int res = (backdrop & 0xFF) + (source & 0xFF);
        if (res > 255)
            res = 255;

        return mix(backdrop & 0xFF, ((byte) res) & 0xFF, opacity & 0xFF);
    }
}
