/*
 * Stores an ordered sequence of PathItem segments in a LinkedList, with access at both ends and
 * iteration in either direction. Items are handed out by reference, so edits made through getters
 * or iterators change the stored path. toLinearPath reads the items once and builds a new path
 * that runs backwards.
 */
package com.belvovio.viewer.internal.graphics.path;

import java.util.Iterator;
import java.util.LinkedList;

public class GraphicsPath {
    private LinkedList<PathItem> items = new LinkedList<PathItem>();

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    // All getters return pathitems themselves to allow further editing

    public  PathItem getFirst() {
        // Throws NoSuchElementException when the path is empty, and getLast and removeLast do the
        // same.
        return items.getFirst();
    }

    public  PathItem getLast(){
        return items.getLast();
    }

    public void addFirst(PathItem item) {
        items.addFirst(item);
    }

    public void addLast(PathItem item) {
        items.addLast(item);
    }

    public PathItem removeLast() {
        return items.removeLast();
    }

    public Iterator<PathItem> iterator() {
        return items.iterator();
    }

    public Iterator<PathItem> descendingIterator() {
        return items.descendingIterator();
    }

    // Builds the same path traversed in reverse order
    public GraphicsPath toLinearPath() {
        // Each segment is prepended with its control points in swapped order and the previous
        // current point as its end. Example: moveTo(0,0), lineTo(10,0), lineTo(10,10) yields
        // moveTo(10,10), lineTo(10,0), lineTo(0,0).
        GraphicsPath path = new GraphicsPath();
        float
                lastX = 0f,
                lastY = 0f;

        for(PathItem item: items) {
            float[] coordinates = item.getCoordinates();

            // MOVE_TO only moves the current point, and CLOSE has no case, so neither one is
            // copied into the result.
            switch (item.getType()) {
                case PathItem.MOVE_TO:
                    lastX = coordinates[0];
                    lastY = coordinates[1];
                    break;

                case PathItem.LINE_TO:
                    path.addFirst(PathItem.lineTo(lastX, lastY));
                    lastX = coordinates[0];
                    lastY = coordinates[1];
                    break;
                case PathItem.QUAD_TO:
                    path.addFirst(PathItem.quadTo(coordinates[0], coordinates[1], lastX, lastY));
                    lastX = coordinates[2];
                    lastY = coordinates[3];
                    break;
                case PathItem.CUBIC_TO:
                    path.addFirst(PathItem.cubicTo(coordinates[2], coordinates[3], coordinates[0], coordinates[1], lastX, lastY));
                    lastX = coordinates[4];
                    lastY = coordinates[5];
                    break;
            }
        }

        // The last point reached becomes the new start, so an empty path yields just moveTo(0,0).
        path.addFirst(PathItem.moveTo(lastX, lastY));
        return path;
    }
}
