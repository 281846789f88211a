/*
 * Holds a visibility flag, true by default, and an order value; copyFrom and sameAs both cover
 * exactly these two fields.
 */
package com.belvovio.viewer.internal.shapes;

class VisibilityState {

    private boolean visible = true;
    int order;

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean flag) {
        visible = flag;
    }

    void copyFrom(VisibilityState src) {
        visible = src.visible;
        order   = src.order;
    }

    /**
     * Equal only when both flag and order match.
     */
    boolean sameAs(VisibilityState other) {
        if (visible != other.visible) return false;
        if (order   != other.order)   return false;
        return true;
    }
}
