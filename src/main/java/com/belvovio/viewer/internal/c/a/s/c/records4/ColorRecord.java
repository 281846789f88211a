/*
 * Stores red, green, blue and alpha as raw signed bytes and converts the color channels to an
 * ArgbColor.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

public class ColorRecord extends DeepCopyable {
    private byte red;
    private byte green;
    private byte blue;
    private byte alpha;

    public final byte getRed() {
        return red;
    }

    public final void setRed(byte value) {
        red = value;
    }

    public final byte getGreen() {
        return green;
    }

    public final void setGreen(byte value) {
        green = value;
    }

    public final byte getBlue() {
        return blue;
    }

    public final void setBlue(byte value) {
        blue = value;
    }

    public final byte getAlpha() {
        return alpha;
    }

    public final void setAlpha(byte value) {
        alpha = value;
    }

    /**
     * Each byte is masked with 0xFF because Java bytes are signed, so a stored byte of -1 becomes
     * channel value 255 while 0x7F stays 127.
     */
    public final ArgbColor toColor() {
        return ArgbColor.fromRgb(getRed() & 0xFF, getGreen() & 0xFF, getBlue() & 0xFF);
    }
}
