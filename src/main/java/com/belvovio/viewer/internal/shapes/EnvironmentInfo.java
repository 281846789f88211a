/*
 * Holds an enabled flag, a locked flag and a mode from 0 to 3 whose setters keep them consistent:
 * locking resets the mode to 0, and choosing mode 1–3 unlocks. copyFrom copies the raw fields and
 * bypasses those rules.
 */
package com.belvovio.viewer.internal.shapes;

public class EnvironmentInfo {

    private boolean enabled = true;
    private boolean locked = false;
    private int mode;

    void copyFrom(EnvironmentInfo source) {
        this.enabled = source.enabled;
        this.locked = source.locked;
        this.mode = source.mode;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean lock) {
        this.locked = lock;
        if (lock == true) {
            this.mode = 0;
        }
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        // A value outside 0–3 throws FormatException2 before any field changes.
        if (mode < 0 || mode > 3) {
            throw new FormatException2(2, "Please input a integer between 0 and 3");
        }
        if (mode >= 1 && mode <= 3) {
            setLocked(false); //sets Locked = false if selected mode is 1,2,3
        }
        this.mode = mode;
    }
}
