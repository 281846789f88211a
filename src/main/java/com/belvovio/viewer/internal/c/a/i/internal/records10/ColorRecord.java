package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Three int colour channels stored as given. No setter clamps, so values outside the caller's
 * expected range pass through unchanged.
 */
public final class ColorRecord extends ArchiveException {
    /**
     Gets or sets a R

     */
    private int red;

    public final int getRed() {
        return red;
    }

    public final void setRed(int value) {
        red = value;
    }

    /**
     Gets or sets a G

     */
    private int green;

    public final int getGreen() {
        return green;
    }

    public final void setGreen(int value) {
        green = value;
    }

    /**
     Gets or sets a B

     */
    private int blue;

    public final int getBlue() {
        return blue;
    }

    public final void setBlue(int value) {
        blue = value;
    }
}
