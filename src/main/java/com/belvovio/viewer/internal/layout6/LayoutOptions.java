/*
 * Holds a layout element's position, size, grid cell, stacking order and three flags through
 * write-only setters, plus a list of integers. Fields that are never set keep the Java defaults of
 * 0 and false.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;

public class LayoutOptions {

    private int width;
    private boolean visible;
    private int height;
    private boolean enabled;
    private int x;
    private int y;
    private boolean locked;
    private int rowIndex;
    private int columnIndex;
    private int zOrder;
    /**
     * Created once and returned by reference from getItems, so callers fill this list in place; it
     * is never replaced.
     */
    private final VersionedList<Integer> items = new VersionedList<>();

    public final void setWidth(int value) {
        width = value;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final void setX(int value) {
        x = value;
    }

    public final void setY(int value) {
        y = value;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public final void setRowIndex(int value) {
        rowIndex = value;
    }

    public final void setColumnIndex(int value) {
        columnIndex = value;
    }

    VersionedList<Integer> getItems() {
        return items;
    }

    public final void setZOrder(int value) {
        zOrder = value;
    }
}
