/*
 * Holds one mutable boolean flag; the constructor sets it to false explicitly.
 */
package com.belvovio.viewer.internal.pdf;

public class FlagHolder {
    private boolean enabled;

    public FlagHolder() {
        setEnabled(false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
