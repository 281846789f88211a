/*
 * Holds two boolean flags behind getters; a new instance starts unflagged and enabled.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

public final class StateFlags {
    private boolean flagged;
    private boolean enabled = true;

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
