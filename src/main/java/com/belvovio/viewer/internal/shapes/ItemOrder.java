/*
 * Wraps an element so that a sorted collection orders elements by index first and then by level.
 */
package com.belvovio.viewer.internal.shapes;

class ItemOrder implements Comparable {
    private Properties10 element;

    ItemOrder(Properties10 element) {
        this.element = element;
    }

    Properties10 getElement() {
        return element;
    }

    int getLevel() {
        return element.getLevel();
    }

    int getIndex() {
        return element.getIndex();
    }

    @Override
    public int compareTo(Object obj) {
        // Null sorts after any item. Otherwise a lower index comes first; at equal index, level
        // decides, e.g. index 2 level 3 against index 2 level 1 gives 1. A non-ItemOrder argument
        // makes the cast throw.
        if (obj == null)
            return -1;
        ItemOrder _o = (ItemOrder) obj;
        if (getIndex() == _o.getIndex() && getLevel() == _o.getLevel())
            return 0;
        if (getIndex() > _o.getIndex())
            return 1;
        if (getIndex() < _o.getIndex())
            return -1;
        if (getLevel() > _o.getLevel())
            return 1;
        return -1;
    }
}
