/*
 * Keeps one process-wide set of mutable rendering settings, created eagerly and reachable only
 * through getInstance. Every caller shares that instance, so a setter call changes what all
 * readers see; RangeHitTest, for example, reads the tolerance again on each comparison. Setters
 * store values without checks or synchronization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class RenderSettings {
    /**
     * Created at class initialization, before getInstance can be called.
     */
    private static RenderSettings instance = new RenderSettings();
    private boolean enabled = true;
    private double epsilon = 0.01d;
    private double step = 10.0d;
    private double tolerance = 2.0d;
    private double threshold = 5.0d;
    private boolean autoFit = true;
    private boolean kerning = true;
    private boolean hinting = true;
    private boolean dirty = false;
    private double scale = 1.0d;
    private double limit = 100.0d;

    public static RenderSettings getInstance() {
        return instance;
    }

    public double getScale() {
        return this.scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getLimit() {
        return this.limit;
    }

    public void setLimit(double limit) {
        this.limit = limit;
    }

    /**
     * The private constructor keeps getInstance the only way to reach the settings.
     */
    private RenderSettings() {
    }

    public double getEpsilon() {
        return this.epsilon;
    }

    public void setEpsilon(double epsilon) {
        this.epsilon = epsilon;
    }

    public double getStep() {
        return this.step;
    }

    public void setStep(double step) {
        this.step = step;
    }

    public double getTolerance() {
        return this.tolerance;
    }

    /**
     * No range check is made; a negative tolerance narrows each pair in RangeHitTest, so with -2
     * the pair [10, 20] matches only 12 to 18.
     */
    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public double getThreshold() {
        return this.threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAutoFit() {
        return this.autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public boolean isKerning() {
        return this.kerning;
    }

    public void setKerning(boolean kerning) {
        this.kerning = kerning;
    }

    public boolean isHinting() {
        return this.hinting;
    }

    public void setHinting(boolean hinting) {
        this.hinting = hinting;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Only this setter changes dirty; the other setters leave it untouched.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
