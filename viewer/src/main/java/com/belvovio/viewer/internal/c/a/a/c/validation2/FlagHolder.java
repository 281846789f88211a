package com.belvovio.viewer.internal.c.a.a.c.validation2;

/**
 * Holds a flag indicating whether something is enabled.
 */
public final class FlagHolder {

    /**
     * Starts true and has no setter, so isEnabled always returns true.
     */
    private boolean enabled = true;

    public final boolean isEnabled() {
        return enabled;
    }
}
