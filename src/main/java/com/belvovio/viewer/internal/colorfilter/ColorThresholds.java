package com.belvovio.viewer.internal.colorfilter;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents the color thresholds used as part of a scanning or threshold check.
 */
public abstract class ColorThresholds {
    private int level;

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    private float saturationThreshold;

    public final float getSaturationThreshold() {
        return this.saturationThreshold;
    }

    public final void setSaturationThreshold(float value) {
        this.saturationThreshold = value;
    }

    private float brightnessMin;

    public final float getBrightnessMin() {
        return this.brightnessMin;
    }

    public final void setBrightnessMin(float value) {
        this.brightnessMin = value;
    }

    private float brightnessMax;

    public final float getBrightnessMax() {
        return this.brightnessMax;
    }

    public final void setBrightnessMax(float value) {
        this.brightnessMax = value;
    }

    private int darkThreshold;

    public final int getDarkThreshold() {
        return this.darkThreshold;
    }

    public final void setDarkThreshold(int value) {
        this.darkThreshold = value;
    }

    /**
     * resetDefaults can be overridden. An override runs here, before the subclass's own field
     * initializers.
     */
    public ColorThresholds() {
        this.resetDefaults();
    }

    /**
     * Resets all threshold values to their defaults.
     */
    public void resetDefaults() {
        this.setDarkThreshold(DEFAULT_DARK_THRESHOLD);
        this.setLevel(DEFAULT_LEVEL);
        this.setSaturationThreshold(DEFAULT_SATURATION_THRESHOLD);
        this.setBrightnessMin(DEFAULT_BRIGHTNESS_MIN);
        this.setBrightnessMax(DEFAULT_BRIGHTNESS_MAX);
    }

    /**
     * Determines whether the specified color is considered "dark."
     */
    public boolean isDark(Color2 color) {
        // BT.709 luma weights sum to 1, so the result stays within 0..255, and & 0xff reads each
        // channel as unsigned. Pure green (0,255,0) gives about 182, which is not below the
        // default 130, so it is not dark.
        double luminance = ((0.2126 * (color.getR() & 0xff)) + (0.7152 * (color.getG() & 0xff)) + (0.0722 * (color.getB() & 0xff)));
        return ((TypeHelper.clampToByte(luminance) & 0xff) < this.getDarkThreshold());
    }

    /**
     * Determines whether the specified color's saturation is above the threshold.
     */
    public boolean isSaturated(Color2 color) {
        // The comparison is strict: a saturation exactly at the threshold does not count.
        return color.getSaturation() > this.getSaturationThreshold();
    }

    /**
     * Determines whether the specified color's brightness is above the minimum.
     */
    public boolean isLight(Color2 color) {
        return color.getBrightness() > this.getBrightnessMin();
    }

    /**
     * Determines whether the specified color's brightness is below the maximum.
     */
    public boolean isDim(Color2 color) {
        // Also strict. With the defaults, a color is both light and dim only when its brightness
        // lies strictly between 0.2 and 0.8.
        return color.getBrightness() < this.getBrightnessMax();
    }

    // Private constants
    private static final int DEFAULT_DARK_THRESHOLD = 130;
    private static final int DEFAULT_LEVEL = 7;
    private static final float DEFAULT_SATURATION_THRESHOLD = 0.25F;
    private static final float DEFAULT_BRIGHTNESS_MIN = 0.2F;
    private static final float DEFAULT_BRIGHTNESS_MAX = 0.8F;
}
