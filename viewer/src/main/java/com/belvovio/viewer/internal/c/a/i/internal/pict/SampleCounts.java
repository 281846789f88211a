/*
 * Holds four int counts named red, green, blue and alpha, each starting at 0; CodecState refers to
 * one through its state field, which stays null until it is set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class SampleCounts {
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
