/*
 * Holds a CharScanner source and two flags; nothing in the class changes the flags, so isEnabled
 * always returns true and isBusy false.
 */
package com.belvovio.viewer.internal.shapes;

class ReadState {
    private CharScanner source;
    private boolean enabled = true;
    private boolean busy = false;
    private int timeoutMs = 2000;

    public CharScanner getSource() {
        return source;
    }

    public void setSource(CharScanner source) {
        this.source = source;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBusy() {
        return busy;
    }
}
