/*
 * Holds a single rendering flag, read through isEnabled and false by default.
 */
package com.belvovio.viewer.internal.rendering4;

public class RenderOptions {
    private boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }
}
