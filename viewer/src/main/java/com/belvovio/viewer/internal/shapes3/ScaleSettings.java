/*
 * Holds an enabled flag, true by default, and a scale value, 0.0 by default. The getters and
 * setters perform no validation, and the two values are independent of each other.
 */
package com.belvovio.viewer.internal.shapes3;

class ScaleSettings {

    private boolean enabled = true;

    private double scale;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final double getScale() {
        return this.scale;
    }

    public final void setScale(double value) {
        this.scale = value;
    }
}
