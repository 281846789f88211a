/*
 * Orders shapes by ascending z-index, returning -1, 0 or 1; arguments that are not OrderedShape
 * throw ClassCastException.
 */
package com.belvovio.viewer.internal.shapes;

class ZOrderComparator {
    int compare(Object x, Object y) {
        OrderedShape left = (OrderedShape) x;
        OrderedShape right = (OrderedShape) y;

        if (left.getOrder().getZIndex() == right.getOrder().getZIndex())
            return 0;

        if (left.getOrder().getZIndex() > right.getOrder().getZIndex())
            return 1;

        return -1;
    }
}
