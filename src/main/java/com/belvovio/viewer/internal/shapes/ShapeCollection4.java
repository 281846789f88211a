/*
 * Offers a count and an indexed lookup over the Shape3 objects that ShapeIterator yields from a
 * TextBody. It keeps no cache and walks a fresh iterator on each call.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

public class ShapeCollection4 {
    private TextBody items;

    ShapeCollection4(TextBody nodes) {
        this.items = nodes;
    }

    public int getCount() {
        int count = 0;

        for (Iterator iterator = iterator(); iterator.hasNext(); ++count) {
            iterator.next();
        }

        return count;
    }

    /**
     * This is a linear scan; a negative index or one at or past the count gives null.
     */
    public Shape3 getShape(int index) {
        int count = 0;

        for (Iterator iterator = iterator(); iterator.hasNext(); ++count) {
            Shape3 shape = (Shape3) iterator.next();
            if (count == index) {
                return shape;
            }
        }

        return null;
    }

    public Iterator iterator() {
        return new ShapeIterator(this.items);
    }
}
