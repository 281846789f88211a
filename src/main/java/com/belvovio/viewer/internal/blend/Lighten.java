/*
 * Lighten channel: a source at least as bright as the backdrop is composed by alpha and opacity; a
 * darker source keeps the backdrop channel.
 */
package com.belvovio.viewer.internal.blend;

public class Lighten extends BlendMode {

    public Lighten() {
        super(1818850405L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return ((source & 0xFF) >= (backdrop & 0xFF)) ? compose(backdrop & 0xFF, source & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF) : backdrop;
    }
}
