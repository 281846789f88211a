/*
 * Mutable holder of three flags, a level and a scale. copy returns a field-by-field clone through
 * Object.clone, which the Cloneable declaration permits.
 */
package com.belvovio.viewer.internal.layout7;

final class RenderSettings implements Cloneable {
    private boolean enabled;
    private boolean visible;
    private boolean locked;
    private int level;
    /**
     * Starts at 0.0 and stays there until a positive value is set.
     */
    private double scale;

    final RenderSettings copy() {
        return (RenderSettings) this.memberwiseClone();
    }

    final boolean isEnabled() {
        return enabled;
    }

    final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    final boolean isVisible() {
        return visible;
    }

    final void setVisible(boolean visible) {
        this.visible = visible;
    }

    final boolean isLocked() {
        return locked;
    }

    final void setLocked(boolean locked) {
        this.locked = locked;
    }

    final int getLevel() {
        return level;
    }

    final void setLevel(int level) {
        this.level = level;
    }

    final double getScale() {
        return scale;
    }

    final void setScale(double scale) {
        // Zero, negative and NaN values are ignored silently, keeping the previous scale.
        if (scale > 0.0) {
            this.scale = scale;
        }
    }

    /**
     * The clone is shallow, but every field is primitive, so the copy shares no state with this
     * object.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e); // 正常永远不会发生这个错误
        }
    }
}
