package com.belvovio.viewer.internal.c.a.pd.internal.svg2;

/**
 * All three flags start false, and parent starts null. The no-argument constructor keeps those
 * defaults.
 */
public class StyleFlags {

    private boolean enabled = false;

    private boolean visible = false;

    private boolean locked = false;

    /**
     * parent styles
     */
    private StyleParent parent;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public StyleParent getParent() {
        return parent;
    }

    public void setParent(StyleParent parent) {
        this.parent = parent;
    }

    /**
     * Initializes a new instance of the StyleFlags class.
     */
    public StyleFlags() {
    }

    /**
     * Initializes a new instance of the StyleFlags class.
     *
     * @param enabled
     * @param visible
     * @param parent
     */
    public StyleFlags(boolean enabled, boolean visible, StyleParent parent) {
        // This constructor does not take a locked value, so locked stays false until setLocked is
        // called.
        this.enabled = enabled;
        this.visible = visible;
        this.parent = parent;
    }
}
