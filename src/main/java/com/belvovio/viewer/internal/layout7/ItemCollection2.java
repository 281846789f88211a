/*
 * Holds a list of AxisScale items as a Drawable that a ChartVisitor dispatches on. A shared
 * instance starts with an empty list, and copy gives each clone its own list of copied items.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ItemCollection2 extends Drawable implements Cloneable {
    /**
     * getInstance returns this one object every time, so setItems on it is seen by every caller.
     */
    private static ItemCollection2 instance = new ItemCollection2();
    static {
        instance.items = new ArrayList<>();
    }

    private ArrayList<AxisScale> items;

    @Override
    final void applyTo(ChartVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    final int getSize() {
        return 7;
    }

    final ArrayList<AxisScale> getItems5() {
        return items;
    }

    final void setItems(ArrayList<AxisScale> items) {
        this.items = items;
    }

    public static ItemCollection2 getInstance() {
        return instance;
    }

    @Override
    final Drawable copy() {
        ItemCollection2 scale = (ItemCollection2) memberwiseClone();
        // The clone starts out sharing items with this object; the new list stops later additions
        // to either list from reaching the other.
        scale.items = new ArrayList<>(this.items.size());
        for (AxisScale item : this.items) {
            ListUtil.add(scale.items, item.copy());
        }

        return scale;
    }

    @Override
    protected final Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
