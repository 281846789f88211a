/*
 * Holds an ordered list of PathPoint items in the inherited items list. copy returns a new
 * instance filled with fresh points that carry the same x, y and kind. copyFrom appends fresh
 * copies of another instance's points to this one. get returns the same point object as getPoint
 * for the same index.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.port.system.collections.ListHelper;

/**
 * Path object.
 */
class CellCache extends ItemList6 {


    /**
     * Adds point.
     *
     * @param point The point item.
     */
    void add(PathPoint point) {
        ListHelper.add(items, point);
    }

    /**
     * Gets the point.
     *
     * @param index The index.
     * @return The point item.
     */
    public PathPoint getPoint(int index) {
        return items.get(index);
    }

    CellCache copy() {
        CellCache path = new CellCache();

        for (PathPoint point : (Iterable<PathPoint>) this) {
            PathPoint other = new PathPoint();

            other.x = point.x;
            other.y = point.y;
            other.kind = point.kind;

            ListHelper.add(path.items, other);
        }

        return path;
    }

    /**
     * Appends to the points already present rather than replacing them, so calling it twice with
     * the same source leaves each copied point in the list twice.
     */
    void copyFrom(CellCache source, CopyContext context) {
        for (PathPoint point : (Iterable<PathPoint>) source) {
            PathPoint path = new PathPoint();

            path.x = point.x;
            path.y = point.y;
            path.kind = point.kind;

            add(path);
        }
    }

    /**
     * Raw item objects.
     */
    @Override
    public Object get(int index) {
        return getPoint(index);
    }
}
