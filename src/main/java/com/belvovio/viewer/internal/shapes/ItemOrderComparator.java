/*
 * Orders objects cast to Item by ascending getOrder(), returning 0 for equal orders; a non-Item
 * argument throws ClassCastException.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Item item1 = (Item) o1;
        Item item2 = (Item) o2;

        if (item1.getOrder() > item2.getOrder()) {
            return 1;
        } else if (item1.getOrder() < item2.getOrder()) {
            return -1;
        } else {
            return 0;
        }
    }
}
