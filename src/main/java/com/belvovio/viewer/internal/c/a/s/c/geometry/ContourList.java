/*
 * Wraps a list of TriangleVertices that grows only through addContour, with a count and index
 * lookup in insertion order.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

final class ContourList {
    private ItemList<TriangleVertices> contours;

    public final int getCount() {
        return contours.size();
    }

    public final TriangleVertices getContour(int index) {
        return contours.get_Item(index);
    }

    public ContourList() {
        contours = new ItemList<TriangleVertices>();
    }

    public final void addContour(TriangleVertices contour) {
        contours.addItem(contour);
    }
}
