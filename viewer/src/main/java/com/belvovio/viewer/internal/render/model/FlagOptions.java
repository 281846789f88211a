/*
 * Immutable holder for one enabled flag, false unless the constructor sets it.
 */
package com.belvovio.viewer.internal.render.model;

public class FlagOptions {
    public FlagOptions() {
        this.enabled = false;
    }

    public FlagOptions(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }
}
