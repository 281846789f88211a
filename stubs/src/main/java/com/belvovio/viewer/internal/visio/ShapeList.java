// Stand-in for an absent class of the bundled engine: the top-level shapes of a diagram page or master.
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;
import java.util.List;

/**
 * Shapes of a page or master.
 */
public class ShapeList {
    private final List<Shape> items;

    ShapeList(final List<Shape> items) {
        this.items = new ArrayList<>(items);
    }

    /** The number of shapes. */
    public int getCount() {
        return this.items.size();
    }

    /** The shape at the index. */
    public Shape get(final int index) {
        return this.items.get(index);
    }
}
