/*
 * Keeps RasterImage2 frames in order along with a current position, which is checked against the
 * size on every read or write of it.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.collections.ElementList;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;

import java.util.Iterator;

public class RasterImageCollection implements Iterable<RasterImage2> {

    private final ElementList items = new ElementList();
    private int position = 0;

    public int size() {
        return this.items.size();
    }

    @Override
    public Iterator<RasterImage2> iterator() {
        return items.createIterator();
    }

    public void add(RasterImage2 frame) {
        items.addItem(frame);
    }

    /**
     * Resets each item's metadata before removing the items. position keeps its value, so
     * getCurrent fails until the collection again holds more items than position.
     */
    public void clear() {
        for (int i = 0; i < items.size(); i++) {
            if (((RasterImage2) items.get(i)).getMetadata() != null) {
                ((RasterImage2) items.get(i)).getMetadata().reset();
            }
        }
        items.clear();
    }

    public RasterImage2 get(int index) {
        return (RasterImage2) items.getItem(index);
    }

    public RasterImage2 getCurrent() {
        return (RasterImage2) items.getItem(currentIndex());
    }

    public int getPosition() {
        return currentIndex();
    }

    public void setPosition(int value) {
        position = checkIndex(value);
    }

    private int currentIndex() {
        return checkIndex(position);
    }

    private int checkIndex(int idx) {
        // An empty collection rejects every index, including 0, so getCurrent on it throws.
        if (idx >= size()) {
            throw new ArgumentException2("Position is out of range!");
        }
        return idx;
    }
}
