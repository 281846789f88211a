/*
 * Holds the labels of a chart's series, keyed by ordinal rather than list position.
 * getOrCreateLabel and get return the label with a given ordinal and add a new one if none exists,
 * while getLabelAt reads by list position.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

public class LabelCollection extends ItemList6 {
    private Chart owner;

    LabelCollection(Chart owner) {
        this.owner = owner;
    }

    public Label getOrCreateLabel(int number) {
        Label l = findLabel(number);
        if (l == null) {
            l = new Label(this.owner.getSeries(), number);
            ListUtils.add(items, l);
        }
        return l;
    }

    @Override
    public Object get(int index) {
        // The argument is treated as an ordinal, so get never fails on a missing label but appends
        // a new one instead.
        return getOrCreateLabel(index);
    }

    /**
     * Linear search that returns the first label with that ordinal, or null.
     */
    Label findLabel(int number) {
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            Label l = (Label) iterator.next();
            if (l.getOrdinal() == number) {
                return l;
            }
        }
        return null;
    }

    Label getLabelAt(int index) {
        return (Label) this.items.get(index);
    }

    void copyFrom(LabelCollection source) {
        // Existing labels are discarded before copying, and each copy is bound to this chart's
        // series.
        this.items.clear();
        for (int i = 0; i < source.items.size(); i++) {
            Label src = (Label) source.items.get(i);
            Label l = new Label(this.owner.getSeries(), src.getOrdinal());
            l.copyFrom(src);
            ListUtils.add(this.items, l);
        }
    }
}
