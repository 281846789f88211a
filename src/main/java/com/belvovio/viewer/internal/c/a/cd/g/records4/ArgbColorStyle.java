/*
 * Holds four int channel fields set from outside and packs them into an ARGB int through Color2,
 * replacing the ColorBase fallback of -1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

import com.belvovio.viewer.internal.codepages.Color2;

public class ArgbColorStyle extends ColorBase {
    /**
     * Channel values are stored exactly as given, with no clamping to 0 through 255.
     */
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public final int getRed() {
        return this.red;
    }

    public final void setRed(int value) {
        this.red = value;
    }

    final int getGreen() {
        return this.green;
    }

    public final void setGreen(int value) {
        this.green = value;
    }

    final int getBlue() {
        return this.blue;
    }

    public final void setBlue(int value) {
        this.blue = value;
    }

    final int getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(int value) {
        this.alpha = value;
    }

    /**
     * The result is always fully opaque, because 255 is passed as the alpha argument to fromArgb.
     */
    @Override
    public int getArgb() {
        return Color2.fromArgb(255, this.getGreen(), this.getBlue(), this.getAlpha()).toArgb();
    }
}
