package com.belvovio.viewer.internal.shapes3;

/**
 * Represents scaling settings for a character.
 */
public class ScalingRatio implements ScalingSettings {
    ScalingRatio() {
    }

    /**
     * Gets or sets the ratio of a character scaling.
     * Scaling ranges within [0,100].
     *
     * @return the ScaleRatio.
     */
    private float ratio = 0;

    @Override
    public final float getRatio() {
        return ratio;
    }

    @Override
    public final void setRatio(float value) {
        // Both bounds are inclusive: 0 and 100 are accepted, while -0.1 or 100.5 throws and leaves
        // the ratio unchanged.
        if (value < 0 || value > 100) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException("Scaling ratio can't be less than zero.");
        }
        ratio = value;
    }

    /**
     * Gets a value indicating whether scaling is enabled.
     *
     * @return the Scale
     */
    private boolean enabled = true;

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
