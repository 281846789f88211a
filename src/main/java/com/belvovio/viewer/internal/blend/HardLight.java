/*
 * Hard-light channel: a source below 128 burns, giving twice the source minus (255 - backdrop)
 * floored at 0. A source from 128 up dodges, adding twice its excess over 128 capped at 255. The
 * result is then composed by alpha and opacity.
 */
package com.belvovio.viewer.internal.blend;

public class HardLight extends BlendMode {

    public HardLight() {
        super(1816947060L);
    }

    @Override
    public byte blend(byte backdrop, byte source, byte opacity, byte mbk, byte msr) {
        byte res;
        if ((source & 0xFF) < 128) {
            res = (byte) ((source & 0xFF) * 2 < 255 - (backdrop & 0xFF) ? 0 : (source & 0xFF) * 2 - (255 - (backdrop & 0xFF)));
        } else {
            res = (byte) ((backdrop & 0xFF) + 2 * ((source & 0xFF) - 128) > 255 ? 255 : (backdrop & 0xFF) + 2 * ((source & 0xFF) - 128));
        }
        return compose(backdrop & 0xFF, res & 0xFF, mbk & 0xFF, msr & 0xFF, opacity & 0xFF);
    }
}
