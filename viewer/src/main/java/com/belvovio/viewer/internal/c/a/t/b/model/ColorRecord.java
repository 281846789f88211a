/*
 * Section holding an integer hue, saturation and brightness through setters only; no range is
 * enforced, so any int is stored.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class ColorRecord extends BaseSection {

    private int hue;
    private int saturation;
    private int brightness;

    public final void setHue(int value) {
        this.hue = value;
    }

    public final void setSaturation(int value) {
        this.saturation = value;
    }

    public final void setBrightness(int value) {
        this.brightness = value;
    }
}
