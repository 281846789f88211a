/*
 * Darken channel: a source no brighter than the backdrop is composed by alpha and opacity; a
 * brighter source keeps the backdrop channel.
 */
package com.belvovio.viewer.internal.blend;

public class Darken extends BlendMode {

    public Darken() {
        super(1684107883L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return ((source & 0xFF) <= (backdrop & 0xFF)) ? compose(backdrop & 0xFF, source & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF) : backdrop;
    }
}
