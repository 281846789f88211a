/*
 * Holds an enabled switch, a mode fixed at construction and a package-level owner stream; enabled
 * starts false and owner starts null until set.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

public final class OwnedFlag {
    OwnedFlag(int mode) {
        setMode(mode);
    }

    private boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    private int mode;

    public final int getMode() {
        return mode;
    }

    /**
     * Private, so only the constructor assigns the mode.
     */
    private void setMode(int value) {
        mode = value;
    }

    private Stream2 owner;

    Stream2 getOwner() {
        return owner;
    }

    void setOwner(Stream2 value) {
        owner = value;
    }
}
