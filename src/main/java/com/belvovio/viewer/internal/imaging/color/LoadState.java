package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.ArgbColor;

/**
 * Holds the state passed to format detection.
 */
public class LoadState {
    /**
     * level, cancelled and enabled have only getters here, so they keep their initial values:
     * level 0, not cancelled, enabled.
     */
    private int level;
    private ArgbColor options = ArgbColor.presetColor164().copyColor();
    private Object tag;
    private boolean cancelled = false;
    private boolean enabled = true;

    /**
     * Gets the current load level.
     *
     * @return The current load level.
     */
    public final int getLevel() {
        return this.level;
    }

    /**
     * Gets the options color.
     *
     * @return The options color.
     */
    public final ArgbColor getOptions() {
        // This returns the field itself, so callers share this state's options object.
        return this.options;
    }

    /**
     * Loading enable status.
     *
     * @return Loading enable status.
     */
    public final boolean getEnabled() {
        return this.enabled;
    }

    /**
     * User token.
     *
     * @return User token.
     */
    public final Object getTag() {
        return this.tag;
    }

    /**
     * User token.
     *
     * @param value User token.
     */
    public final void setTag(Object value) {
        this.tag = value;
    }

    /**
     * Loading cancellation status.
     *
     * @return Loading cancellation status.
     */
    public final boolean getCancelled() {
        return this.cancelled;
    }
}
