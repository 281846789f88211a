/*
 * Mutable holder of two flags, a count and a depth, starting at false and zero. The fields are
 * package-visible, so code in this package can read and set them without the accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

class ElementState {
    boolean isEnabled() {
        return this.enabled;
    }

    void setEnabled(boolean value) {
        this.enabled = value;
    }

    boolean enabled = false;

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    boolean active = false;

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    int count = 0;

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    int depth = 0;

    public ElementState() {
    }
}
