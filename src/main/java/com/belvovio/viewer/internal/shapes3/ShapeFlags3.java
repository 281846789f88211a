/*
 * Read-only view of three shape flags. Enabled starts true, selected and locked start false, and
 * the fields are private with no setters.
 */
package com.belvovio.viewer.internal.shapes3;

public class ShapeFlags3 extends OptionsBase implements ShapeFlagsInfo {
    private boolean enabled = true;
    private boolean selected;
    private boolean locked;

    public final boolean isLocked() {
        return this.locked;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isSelected() {
        return this.selected;
    }
}
