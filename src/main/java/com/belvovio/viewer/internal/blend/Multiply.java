/*
 * Multiply channel: backdrop*source/256 by shift, composed by alpha and opacity; e.g. 255 and 128
 * give 127.
 */
package com.belvovio.viewer.internal.blend;

public class Multiply extends BlendMode {

    public Multiply() {
        super(1836411936L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return compose(backdrop & 0xFF, (byte) (((backdrop & 0xFF) * (source & 0xFF)) >> 8) & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }
}
