/*
 * An ordered list of points that keeps a copy of every point added or set, so later changes to the
 * caller's objects do not reach it. Capacity and the closed flag are fixed at construction, and
 * seal trims the backing list. getBounds scans the points for the enclosing rectangle.
 * getEnumerator, asCollection and iterator all return the backing list's enumerator.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

public final class PointSeries implements Enumerable<Point2D2> {
    private final ItemList<Point2D2> items;
    /**
     * Only reported through getCapacity; the backing list is not sized from it.
     */
    private final int capacity;
    private final boolean closed;
    private boolean sealed;

    public final Point2D2 getItem(int index) {
        return this.items.get_Item(index);
    }

    public final void setItem(int index, Point2D2 point) {
        this.items.set_Item(index, point.copy());
    }

    /**
     * The one-argument form marks the series as closed.
     */
    public PointSeries(int capacity) {
        this.capacity = capacity;
        this.items = new ItemList<>();
        this.sealed = false;
        this.closed = true;
    }

    public PointSeries(int capacity, boolean closed) {
        this.capacity = capacity;
        this.items = new ItemList<>();
        this.sealed = false;
        this.closed = closed;
    }

    public final int size() {
        return this.items.size();
    }

    public final boolean isSealed() {
        return this.sealed;
    }

    public final int getCapacity() {
        return this.capacity;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final void add(Point2D2 point) {
        this.items.addItem(point.copy());
    }

    /**
     * Trims the backing list's spare storage; within this class the flag is read only by isSealed.
     */
    public final void seal() {
        this.sealed = true;
        this.items.trimExcess();
    }

    public final Rect2 getBounds() {
        // An empty series yields a default Rect2 instead of one built from the extreme starting
        // values.
        if (this.items.size() == 0) {
            return new Rect2();
        } else {
            // The bounds start at the extreme doubles so that the first point sets all four.
            // -Double.MAX_VALUE is needed because Double.MIN_VALUE is the smallest positive
            // double, not the most negative.
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;

            // The loop walks from the last index down to 0, and the order does not change the
            // result. For points (1, 5) and (3, 2) it returns Rect2(1, 2, 3, 5), with arguments in
            // the order minX, minY, maxX, maxY.
            for (int index = this.items.size(); index-- > 0; ) {
                Point2D2 point = this.items.get_Item(index).copy();
                if (point.getXCoord() < minX) {
                    minX = point.getXCoord();
                }

                if (point.getYCoord() < minY) {
                    minY = point.getYCoord();
                }

                if (point.getXCoord() > maxX) {
                    maxX = point.getXCoord();
                }

                if (point.getYCoord() > maxY) {
                    maxY = point.getYCoord();
                }
            }

            return new Rect2(minX, minY, maxX, maxY);
        }
    }

    @Override
    public final EntryCollection<Point2D2> getEnumerator() {
        return this.items.enumerateItems();
    }

    @Override
    public ItemCollection asCollection() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
