/*
 * Collects points, each paired with an integer index, in two parallel lists and returns them as
 * new arrays on each call. A dirty flag is stored alongside; only its setter changes it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

class ShapeIdList {
    private final ItemList<FloatPoint> elements;
    private final ItemList<Integer> indices;

    private boolean dirty = false;

    ShapeIdList() {
        elements = new ItemList<FloatPoint>();
        indices = new ItemList<Integer>();
    }

    boolean isDirty() {
        return dirty;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    int[] getIndices() {
        int[] result = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            result[i] = indices.get_Item(i);
        }
        return result;
    }

    FloatPoint[] getElements() {
        FloatPoint[] points = new FloatPoint[elements.size()];
        for (int i = 0; i < points.length; ++i) {
            points[i] = elements.get_Item(i);
        }
        return points;
    }

    /**
     * Both lists grow together, so position i from getElements matches position i from getIndices.
     * The point is copied, so later changes to the caller's object do not reach the list.
     */
    void add(FloatPoint point, int index) {
        elements.addItem(point.copy());
        indices.addItem(index);
    }
}
