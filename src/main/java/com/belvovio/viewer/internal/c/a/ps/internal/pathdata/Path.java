/*
 * Keeps an ordered list of PathItem commands that can grow at either end and be walked forward or
 * backward. Items are held by reference, so a PathItem changed after it is added changes the path
 * as well. reversed builds a new path that traces the same segments from the last point back to
 * the first.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathdata;

import java.util.Iterator;
import java.util.LinkedList;

public class Path {
    private LinkedList<PathItem> items;

    public Path() {
        this.items = new LinkedList();
    }

    /**
     * The new path shares src's list instead of copying it, so adding to or clearing either path
     * affects both.
     */
    public Path(Path src) {
        this.items = src.items;
    }

    public int size() {
        return this.items.size();
    }

    public void clear() {
        this.items.clear();
    }

    public void prepend(PathItem pathItem) {
        this.items.addFirst(pathItem);
    }

    /**
     * Walking the source backwards while prepending keeps its order: this [C] with path [A, B]
     * becomes [A, B, C].
     */
    public void prependPath(Path path) {
        Iterator descendingIterator = path.items.descendingIterator();
        while (descendingIterator.hasNext()) {
            prepend((PathItem) descendingIterator.next());
        }
    }

    public void append(PathItem pathItem) {
        this.items.addLast(pathItem);
    }

    public void appendPath(Path path) {
        Iterator it = path.items.iterator();
        while (it.hasNext()) {
            append((PathItem) it.next());
        }
    }

    public Iterator<PathItem> iterator() {
        return this.items.iterator();
    }

    public Iterator<PathItem> descendingIterator() {
        return this.items.descendingIterator();
    }

    /**
     * Tracks the current point, starting at (0,0), and prepends each segment redrawn toward that
     * point, with the cubic control points swapped. Close items are skipped, and inner moves only
     * reset the point, so several subpaths join into one. Example: M(0,0) L(1,0) L(1,1) gives
     * M(1,1) L(1,0) L(0,0); an empty path gives M(0,0).
     */
    public Path reversed() {
        Path result = new Path();
        float x = 0.0f;
        float y = 0.0f;
        for (PathItem item : this.items) {
            float[] coords = item.getCoords();
            switch (item.getType()) {
                case 2:
                    x = coords[0];
                    y = coords[1];
                    break;
                case 4:
                    result.prepend(PathItem.lineTo(x, y));
                    x = coords[0];
                    y = coords[1];
                    break;
                case 6:
                    result.prepend(PathItem.quadTo(coords[0], coords[1], x, y));
                    x = coords[2];
                    y = coords[3];
                    break;
                case 8:
                    result.prepend(PathItem.cubicTo(coords[2], coords[3], coords[0], coords[1], x, y));
                    x = coords[4];
                    y = coords[5];
                    break;
                default:
                    break;
            }
        }
        result.prepend(PathItem.moveTo(x, y));
        return result;
    }
}
