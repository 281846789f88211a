/*
 * A thin wrapper over a LinkedList of PathItems, offering adds at both ends, live iterators whose
 * remove changes this list (as PathBuilder relies on), and a method that builds the reversed path.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.path;

import java.util.Iterator;
import java.util.LinkedList;

public class PathItemList {

    private LinkedList<PathItem> items = new LinkedList<PathItem>();

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void addFirstItem(PathItem newItem) {
        items.addFirst(newItem);
    }

    public void addLastItem(PathItem newItem) {
        items.addLast(newItem);
    }

    public Iterator<PathItem> iterator() {
        return items.iterator();
    }

    public Iterator<PathItem> descendingIterator() {
        return items.descendingIterator();
    }

    // builds the same path traversed in reverse order
    public PathItemList convertCurves() {
        // Each segment is rewritten to run from its end back to the previous point and is put at
        // the front, which reverses the order; quads keep their control point and cubics swap
        // their two. Move items only set the previous point and close items are dropped, so
        // subpaths merge into one.
        PathItemList lineList = new PathItemList();

        float prevX = 0, prevY = 0;
        for (PathItem item : items) {
            float[] coords = item.getCoords();

            switch (item.getType()) {
                case 2:
                    prevX = coords[0];
                    prevY = coords[1];
                    break;
                case 4:
                    lineList.addFirstItem(PathItem.lineTo(prevX, prevY));
                    prevX = coords[0];
                    prevY = coords[1];
                    break;
                case 6:
                    lineList.addFirstItem(PathItem.quadTo(coords[0], coords[1], prevX, prevY));
                    prevX = coords[2];
                    prevY = coords[3];
                    break;
                case 8:
                    lineList.addFirstItem(PathItem.cubicTo(coords[2], coords[3], coords[0], coords[1], prevX, prevY));
                    prevX = coords[4];
                    prevY = coords[5];
                    break;
            }
        }

        // Example: moveTo(0,0), lineTo(5,0), quadTo(5,5,0,5) give moveTo(0,5), quadTo(5,5,5,0),
        // lineTo(0,0); an empty list gives only moveTo(0,0).
        lineList.addFirstItem(PathItem.moveTo(prevX, prevY));

        return lineList;
    }


}
