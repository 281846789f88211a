/*
 * Holds four read-only flags. Each constructor argument is stored as given and exposed through a
 * getter. A shared instance serves as the default.
 */
package com.belvovio.viewer.internal.layout6;

final class FlagSet {
    /**
     * The shared default has isVisible false, isEnabled false, isLocked true and isHidden false.
     */
    private static final FlagSet DEFAULT = new FlagSet(false, false, true);
    private boolean enabled;
    private boolean visible;
    private boolean locked;
    private boolean hidden;

    /**
     * Arguments map in order to isVisible, isEnabled, isLocked and isHidden. The three-argument
     * form leaves isHidden false.
     */
    public FlagSet(boolean visible, boolean disabled, boolean selectable) {
        this(visible, disabled, selectable, false);
    }

    public FlagSet(boolean visible, boolean disabled, boolean selectable,
            boolean focusable) {
        setVisible(visible);
        // The parameter named disabled is stored unchanged as enabled, so passing true makes
        // isEnabled return true.
        setEnabled(disabled);
        setLocked(selectable);
        setHidden(focusable);
    }

    public static FlagSet getDefault() {
        return DEFAULT;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    private void setEnabled(boolean disabled) {
        enabled = disabled;
    }

    public final boolean isVisible() {
        return visible;
    }

    private void setVisible(boolean visible) { this.visible = visible; }

    public final boolean isLocked() {
        return locked;
    }

    private void setLocked(boolean selectable) { this.locked = selectable; }

    public final boolean isHidden() {
        return hidden;
    }

    private void setHidden(boolean focusable) {
        hidden = focusable;
    }
}
