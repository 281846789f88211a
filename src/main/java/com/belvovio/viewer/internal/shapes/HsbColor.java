/*
 * Holds hue, saturation and brightness as doubles, clamped on every write, with value-based
 * equality and hashing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.runtime.lang.Casts;

/**
 * HSB Color
 */
class HsbColor {
    /**
     * Shared instance with all three components 0.
     */
    static final HsbColor DEFAULT = new HsbColor();

    private double hue;
    private double saturation;
    private double brightness;

    HsbColor() {
        this.hue = 0;
        this.saturation = 0;
        this.brightness = 0;
    }

    HsbColor(double hue, double saturation, double brightness) {
        // Hue is clamped to 0..360 and the other two to 0..1, e.g. hue 400 becomes 360 and
        // saturation -0.2 becomes 0.
        this.hue = hue > 360 ? 360 : (hue < 0 ? 0 : hue);
        this.saturation = saturation > 1 ? 1 : (saturation < 0 ? 0 : saturation);
        this.brightness = brightness > 1 ? 1 : (brightness < 0 ? 0 : brightness);
    }

    double getHue() {
        return hue;
    }

    void setHue(double hue) {
        this.hue = hue > 360 ? 360 : (hue < 0 ? 0 : hue);
    }

    double getSaturation() {
        return saturation;
    }

    void setSaturation(double saturation) {
        this.saturation = saturation > 1 ? 1 : (saturation < 0 ? 0 : saturation);
    }

    double getBrightness() {
        return brightness;
    }

    void setBrightness(double brightness) {
        this.brightness = brightness > 1 ? 1 : (brightness < 0 ? 0 : brightness);
    }

    @Override
    public int hashCode() {
        return new Double(this.getHue()).hashCode() ^
                new Double(this.getSaturation()).hashCode() ^
                new Double(this.getBrightness()).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Anything tryCast does not yield as an HsbColor is unequal; otherwise all three
        // components must match exactly, with no tolerance.
        HsbColor hsbColor = Casts.tryCast(obj, HsbColor.class);
        if (hsbColor == null)
            return false;
        return hsbColor.hue == this.hue && hsbColor.saturation == this.saturation && hsbColor.brightness == this.brightness;
    }
}
