/*
 * Holds three booleans and a count. Only enabled can be changed through this class's methods, so
 * visible, locked and count stay false, false and 0 here.
 */
package com.belvovio.viewer.internal.mime;

public class FlagHolder {
    private boolean enabled;
    private boolean visible;
    private boolean locked;
    private int count;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final int getCount() {
        return count;
    }
}
