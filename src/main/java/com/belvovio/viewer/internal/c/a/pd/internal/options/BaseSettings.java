/*
 * Abstract base that gives its subclasses shared defaults and plain accessors for a tolerance, a
 * factor and two flags; subclasses get the defaults through the protected constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.options;

public abstract class BaseSettings extends Settings {

    private double tolerance;
    private double factor;
    private boolean enabled;
    private boolean ready;

    /**
     * ready is not assigned here, so it starts as false by Java default, the same as enabled.
     */
    protected BaseSettings() {
        this.tolerance = 0.007D;
        this.factor = 1.15D;
        this.enabled = false;
    }

    public double getTolerance() {
        return this.tolerance;
    }

    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    public double getFactor() {
        return this.factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

}
