/*
 * Keeps an ordered sequence of PathItems in a LinkedList. It offers prepend, append, bulk copies
 * at either end, forward and backward iteration, and toAbsolute, which yields the same drawing
 * walked backward. The add methods store the given item objects rather than copies.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path2;

import java.util.Iterator;
import java.util.LinkedList;

public class PathItemList {
    private LinkedList<PathItem> items;

    public PathItemList() {
        items = new LinkedList<PathItem>();
    }

    public PathItemList(PathItemList list) {
        // The new list shares the given list's LinkedList, so changes made through either one show
        // in both.
        this.items = list.items;
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void addFirst(PathItem item) {
        items.addFirst(item);
    }

    public void addAllFirst(PathItemList pathItemList) {
        // Walking the source backward while prepending keeps its order: adding [X, Y] in front of
        // [A, B] gives [X, Y, A, B].
        for (Iterator<PathItem> iterator = pathItemList.items.descendingIterator(); iterator.hasNext();) {
            addFirst(iterator.next());
        }
    }

    public void addLast(PathItem item) {
        items.addLast(item);
    }

    public void addAllLast(PathItemList pathItemList) {
        for (Iterator<PathItem> iterator = pathItemList.items.iterator(); iterator.hasNext();) {
            addLast(iterator.next());
        }
    }

    public Iterator<PathItem> iterator() {
        return items.iterator();
    }
    public Iterator<PathItem> descendingIterator() {
        return items.descendingIterator();
    }

    // Builds the same path traversed in reverse order
    public PathItemList toAbsolute() {
        PathItemList absoluteItems = new PathItemList();
        float posX = 0f;
        float posY = 0f;
        // Each drawing item is prepended as a segment from its own end back to the pen position
        // before it, so the item drawn last comes first.
        for (PathItem item : this.items) {
            float[] coords = item.getCoords();
            switch (item.getType()) {
                case PathItem.MOVE_TO:
                    posX = coords[0];
                    posY = coords[1];
                    break;
                case PathItem.LINE_TO:
                    absoluteItems.addFirst(PathItem.lineTo(posX, posY));
                    posX = coords[0];
                    posY = coords[1];
                    break;
                case PathItem.QUAD_TO:
                    // A quad keeps its first pair and now ends at the previous pen position. A
                    // cubic also swaps its two leading pairs.
                    absoluteItems.addFirst(PathItem.quadTo(coords[0], coords[1], posX, posY));
                    posX = coords[2];
                    posY = coords[3];
                    break;
                case PathItem.CUBIC_TO:
                    absoluteItems.addFirst(PathItem.cubicTo( coords[2], coords[3], coords[0], coords[1], posX, posY));
                    posX = coords[4];
                    posY = coords[5];
                    break;
                // Close items are dropped and moveTo only moves the pen, so later subpaths join
                // the reversed chain without a move of their own.
                case PathItem.CLOSE_PATH:
                    break;
            }
        }
        // Example: moveTo(0,0), lineTo(5,0), lineTo(5,5) becomes moveTo(5,5), lineTo(5,0),
        // lineTo(0,0). An empty list gives just moveTo(0,0).
        absoluteItems.addFirst(PathItem.moveTo(posX, posY));
        return absoluteItems;
    }
}
