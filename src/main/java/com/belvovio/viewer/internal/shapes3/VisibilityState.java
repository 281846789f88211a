/*
 * Adds a visibility flag, true by default, to ContainedSettings.
 */
package com.belvovio.viewer.internal.shapes3;

class VisibilityState extends ContainedSettings {
    private boolean visible = true;

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }
}
