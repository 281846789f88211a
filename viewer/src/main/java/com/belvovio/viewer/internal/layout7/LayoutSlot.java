/*
 * Holds a CellBorderSettings source and an enabled flag, both fixed when the slot is built.
 * Callers later set a count, two scale factors and a parent UnitValue through plain accessors.
 * Until they are set, count and the scales read as 0 and parent as null. Nothing here checks or
 * derives these values.
 */
package com.belvovio.viewer.internal.layout7;

final class LayoutSlot {
    private UnitValue parent;
    private CellBorderSettings source;
    private boolean enabled;
    private int count;
    private double scaleX;
    private double scaleY;

    LayoutSlot(final CellBorderSettings src, final boolean state) {
        source = src;
        enabled = state;
    }

    final CellBorderSettings getSource() {
        return source;
    }

    final boolean isEnabled() {
        return enabled;
    }

    final int getCount() {
        return count;
    }

    final void setCount(final int value) {
        count = value;
    }

    final double getScaleX() {
        return scaleX;
    }

    final void setScaleX(final double value) {
        scaleX = value;
    }

    final double getScaleY() {
        return scaleY;
    }

    final void setScaleY(final double value) {
        scaleY = value;
    }

    final UnitValue getParent() {
        return parent;
    }

    final void setParent(final UnitValue value) {
        parent = value;
    }
}
