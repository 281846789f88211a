/*
 * Exclusion channel: backdrop + source - backdrop*source/128, kept to 8 bits and mixed in by
 * opacity; e.g. 100 and 100 give 200 - 78 = 122.
 */
package com.belvovio.viewer.internal.blend;

public class Exclusion extends BlendMode {

    public Exclusion() {
        super(1936553316L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return mix(backdrop & 0xFF, ((byte) (backdrop & 0xFF) + (source & 0xFF) - (((backdrop & 0xFF) * (source & 0xFF)) >> 7)) & 0xFF, opacity & 0xFF);
    }
}
