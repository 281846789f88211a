/*
 * Overlay channel keyed on the source: below 128 it takes backdrop*source/128, otherwise 255 -
 * (255-source)(255-backdrop)/128, then mixes in by opacity; e.g. 100 and 64 give 50.
 */
package com.belvovio.viewer.internal.blend;

public class Overlay extends BlendMode {

    public Overlay() {
        super(1749838196L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        if ((source & 0xFF) < 128) {
            source = (byte) ((backdrop & 0xFF) * (source & 0xFF) >> 7);
        } else {
            source = (byte) (255 - (((255 - (source & 0xFF)) * (255 - (backdrop & 0xFF))) >> 7));
        }

        return mix(backdrop & 0xFF, source & 0xFF, opacity & 0xFF);
    }
}
