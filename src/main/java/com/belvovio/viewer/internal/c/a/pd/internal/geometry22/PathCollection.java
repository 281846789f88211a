/*
 * Holds path elements in a map keyed by insertion count and splits them about a horizontal line y.
 * split asks each element to split itself, sends its pieces to head and tail collections, and
 * wraps both in a Split, which turns an empty side into null. LineSegment extends this class and
 * overrides split for a single segment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.geometry22;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PathCollection {
    /**
     * Keys run from 0 to size-1 because each insert uses the current size as its key; removing an
     * entry would let the next insert overwrite the last key.
     */
    public Map<Integer, Object> items = new HashMap();

    public static class Split {
        public final PathCollection left;

        public PathCollection getLeft() {
            return this.left;
        }

        public PathCollection getRight() {
            return this.right;
        }

        public final PathCollection right;

        public Split(PathCollection left, PathCollection right) {
            // Callers must null-check both getters: a null or empty side is stored as null, never
            // as an empty collection.
            if (left == null || left.size() <= 0) {
                this.left = null;
            } else {
                this.left = left;
            }
            if (right == null || right.size() <= 0) {
                this.right = null;
            } else {
                this.right = right;
            }
        }
    }

    public Rectangle2 bounds() {
        Iterator items = itemIterator();
        // An empty collection reports a default Rectangle2.
        if (!items.hasNext()) {
            return new Rectangle2();
        }
        Rectangle2 bounds = new Rectangle2();
        items.next();
        while (items.hasNext()) {
            DefaultBlock e = (DefaultBlock) items.next();
            new Rectangle2().inflate(bounds.getWidth(), bounds.getHeight());
        }
        return bounds;
    }

    public PathCollection() {
    }

    public PathCollection(GraphicsPath path) {
        // The path goes under key 0 because the map starts empty.
        this.items.put(this.items.size(), path);
    }

    public void add(PathElement point) {
        this.items.put(this.items.size(), point);
    }

    public Split split(float y) {
        Iterator it = this.items.entrySet().iterator();
        PathCollection head = new PathCollection();
        PathCollection tail = new PathCollection();
        while (it.hasNext()) {
            PathElement pt = (PathElement) ((Map.Entry) it.next()).getValue();
            // A null result means the element was not cut and goes whole to one side by the
            // rectangle test below, where a zero-height rectangle whose top equals y goes to head
            // and any other rectangle with top at y goes to tail.
            SplitParts parts = pt.split(y);
            if (parts == null) {
                Rectangle2 bounds = new Rectangle2();
                if (bounds.getTop() > y) {
                    tail.add(pt);
                } else if (bounds.getTop() == y) {
                    if (bounds.getHeight() == 0.0f) {
                        head.add(pt);
                    } else {
                        tail.add(pt);
                    }
                } else {
                    head.add(pt);
                }
            } else {
                // Pieces are appended in array order after the elements already placed.
                PathElement[] leftParts = parts.getLeftParts();
                int i = 0;
                while (i < leftParts.length) {
                    head.add(leftParts[i]);
                    i++;
                }
                PathElement[] rightParts = parts.getRightParts();
                int i2 = 0;
                while (i2 < rightParts.length) {
                    tail.add(rightParts[i2]);
                    i2++;
                }
            }
        }
        return new Split(head, tail);
    }

    public Iterator<Object> itemIterator() {
        return this.items.values().iterator();
    }

    public int size() {
        return this.items.size();
    }
}
