/*
 * Holds four mutable byte components named red, green, blue and alpha, with plain getters and
 * setters and no checks. Java bytes are signed, so a component stored as (byte) 200 reads back as
 * -56.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class ByteQuad {
    private byte red;
    private byte green;
    private byte blue;
    private byte alpha;

    byte getRed() {
        return red;
    }

    void setRed(byte red) {
        this.red = red;
    }

    byte getGreen() {
        return green;
    }

    void setGreen(byte green) {
        this.green = green;
    }

    byte getBlue() {
        return blue;
    }

    void setBlue(byte blue) {
        this.blue = blue;
    }

    byte getAlpha() {
        return alpha;
    }

    void setAlpha(byte alpha) {
        this.alpha = alpha;
    }
}
