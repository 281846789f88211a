/*
 * Holds one enabled flag, set through setEnabled.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

public class RenderContext2 {
    private boolean enabled;

    public void setEnabled(boolean value) {
        this.enabled = value;
    }
}
