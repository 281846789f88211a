/*
 * Holds one boolean flag, false by default, readable through getEnabled.
 */
package com.belvovio.viewer.internal.barcode.settings;

public class ToggleState {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
