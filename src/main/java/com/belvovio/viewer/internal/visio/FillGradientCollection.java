/*
 * Stores gradient stop items for a parent node; adding a stop first attaches its node to that
 * parent, and countVisible reports how many stops carry concrete values.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.platform.lang.collections.IndexFinder;

/**
 * A list of gradient stop items
 */
public class FillGradientCollection extends Collection {
    private NamedNode node;

    FillGradientCollection(NamedNode node) {
        this.node = node;
        this.init();
    }

    private void init() {
    }

    int addGradient(FillGradient gradient) {
        gradient.getNode().attachTo(this.node);
        return IndexFinder.add(this.getItems(), gradient);
    }

    public FillGradient getGradient(int index) {
        return (FillGradient) this.getItems().get(index);
    }

    int countVisible() {
        int count = 0;
        for (int i = 0; i < this.getCount(); i++) {
            FillGradient itm = this.getGradient(i);
            // A stop counts only if its start is set and its color is neither a theme value nor
            // default.
            if (itm.getStart().isDefault() == false && itm.getColor().isThemeValue() == false && itm.getColor().isDefault() == false) {
                count++;
            }
        }

        return count;
    }
}
