/*
 * Keeps an ordered list of ImageFrame objects on top of ItemList, plus a current position that
 * starts at 0. Every read or write of the current frame checks the position against the list size
 * at that moment. A list that has shrunk since setPosition therefore makes those calls fail with
 * ArgumentException instead of using a stale slot.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

import java.util.Iterator;

public class  CursorList
        implements Iterable<ImageFrame>  {
    private final ItemList items;

    /**
     * Checked against the size when it is set and again each time it is used.
     */
    private int position;

    public CursorList() {
        items = new ItemList();
        position = 0;
    }

    public int size() {
        return items.size();
    }

    public void insert(Array2 frames, int startIndex) {
        items.addRange(frames, startIndex);
    }

    @Override
    public Iterator<ImageFrame> iterator() {
        return items.iterator();
    }

    
    public void add(ImageFrame imageFrame) {
        items.addItem(imageFrame);
    }

    public void clear() {
        items.clear();
    }

    public boolean contains(ImageFrame item) {
        return items.contains(item);
    }

    public int indexOf(ImageFrame item) {
        return items.indexOf(item);
    }

    public ImageFrame get(int index) {
        // Casts whatever ItemList holds at index, so items added through insert must be ImageFrame
        // objects or this throws ClassCastException.
        return (ImageFrame) items.getItem(index);
    }

    public ImageFrame getCurrent() {
        return (ImageFrame) items.getItem(checkedPosition());
    }

    public void setCurrent(ImageFrame value) {
        items.setItem(checkedPosition(), value);
    }

    public int getCurrentIndex() {
        return checkedPosition();
    }

    public void setPosition(int value) {
        position = checkIndex(value);
    }

    private int checkedPosition() {
        return checkIndex(this.position);
    }

    /**
     * Only the upper bound is checked here; on an empty list even position 0 fails, since 0 >= 0.
     */
    private int checkIndex(int index) {
        if (index >= size()) {
            throw new ArgumentException("Position is out of range!");
        }

        return index;
    }
}
