/*
 * Holds a path as an ordered linked list of PathItem segments. Items can be added, joined and
 * iterated at either end, and toAbsolute builds a reversed copy of the stored segments.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.path;

import java.util.Iterator;
import java.util.LinkedList;

public class Path2 {
    private LinkedList<PathItem> items;

    public Path2() {
        this.items = new LinkedList();
    }

    /**
     * Shares the other path's list instead of copying it, so later changes to either path show in
     * both.
     */
    public Path2(Path2 copy) {
        this.items = copy.items;
    }

    public int size() {
        return this.items.size();
    }

    public void clear() {
        this.items.clear();
    }

    public void addFirst(PathItem item) {
        this.items.addFirst(item);
    }

    /**
     * Walks the other path from its end and pushes each item to the front, which keeps its order:
     * [C] prepended with [A, B] becomes [A, B, C]. The items themselves are shared.
     */
    public void prependPath(Path2 path) {
        Iterator it = path.items.descendingIterator();

        while (it.hasNext()) {
            this.addFirst((PathItem) it.next());
        }

    }

    public void addLast(PathItem item) {
        this.items.addLast(item);
    }

    public void appendPath(Path2 path) {
        Iterator it = path.items.iterator();

        while (it.hasNext()) {
            this.addLast((PathItem) it.next());
        }

    }

    public Iterator<PathItem> iterator() {
        return this.items.iterator();
    }

    public Iterator<PathItem> reverseIterator() {
        return this.items.descendingIterator();
    }

    // Builds the same path traversed in the opposite direction.
    public Path2 toAbsolute() {
        // For moveTo P0, lineTo P1, curveTo(c1, c2, P2) the result is moveTo P2, curveTo(c2, c1,
        // P1), lineTo P0. A moveTo only resets the start and close items are skipped, so several
        // subpaths come out as one run. An empty path gives just moveTo(0, 0).
        Path2 result = new Path2();
        float startX = 0.0F;
        float startY = 0.0F;
        Iterator it = this.items.iterator();

        while (it.hasNext()) {
            PathItem item = (PathItem) it.next();
            float[] point = item.getCoords();
            switch (item.getType()) {
                case 2:
                    startX = point[0];
                    startY = point[1];
                    break;
                case 4:
                    result.addFirst(PathItem.lineTo(startX, startY));
                    startX = point[0];
                    startY = point[1];
                    break;
                case 6:
                    result.addFirst(PathItem.quadTo(point[0], point[1], startX, startY));
                    startX = point[2];
                    startY = point[3];
                    break;
                case 8:
                    result.addFirst(PathItem.curveTo(point[2], point[3], point[0], point[1], startX, startY));
                    startX = point[4];
                    startY = point[5];
                    break;
                case 10:
            }
        }

        result.addFirst(PathItem.moveTo(startX, startY));
        return result;
    }
}
