/*
 * Screen channel: 255 - (255-backdrop)(255-source)/256, mixed in by opacity; e.g. 100 and 100 give
 * 255 - 93 = 162.
 */
package com.belvovio.viewer.internal.blend;

public class Screen extends BlendMode {

    public Screen() {
        super(1935897198L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        return mix(backdrop & 0xFF, 0xFF - (((0xFF - (backdrop & 0xFF)) * (0xFF - (source & 0xFF))) >> 8), opacity & 0xFF);
    }
}
