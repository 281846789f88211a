/*
 * Keeps an ordered list of ImageFrame objects plus a current position. Every member reads the list
 * through the overridable getItems(), and position checks go through size(), so a subclass that
 * fills the list lazily or reports another count changes how all of them behave.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.codecs.ImageCodec2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.util.Iterator;

public class FrameCollection implements Iterable<ImageFrame> {
    private final ElementList items;
    private int position;

    public FrameCollection() {
        this.items = new ElementList();
        this.position = 0;
    }

    public FrameCollection(ImageFrame frame) {
        this.items = new ElementList();
        this.position = 0;
        items.add(frame);
    }

    public int size() {
        return getItems().size();
    }

    public void copyTo(ArrayUtil array, int index) {
        getItems().copyTo(array, index);
    }

    @Override
    public Iterator<ImageFrame> iterator() {
        return getItems().iterator();
    }

    public void add(ImageFrame frame) {
        getItems().addItem(frame);
    }

    /**
     * Does not grow the list: it moves the position to the given index and overwrites the frame
     * there, so the index must already be below size().
     */
    public void insert(int position, ImageFrame frame) {
        setPosition(position);
        setCurrent(frame);
    }

    public void clear() {
        getItems().clear();
    }

    public boolean contains(ImageFrame item) {
        return getItems().contains(item);
    }

    public int indexOf(ImageFrame item) {
        return getItems().indexOf(item);
    }

    public ImageFrame get(int index) {
        return (ImageFrame) getItems().get_Item(index);
    }

    public ImageFrame getCurrent() {
        return get(getPosition());
    }

    public void setCurrent(ImageFrame frame) {
        getItems().set_Item(getCheckedPosition(), frame);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Returning early when the position is unchanged also skips the range check.
        if (this.position == position)
            return;
        this.position = checkIndex(position);
    }

    private int getCheckedPosition() {
        return checkIndex(position);
    }

    private int checkIndex(int index) {
        // Only the upper bound is checked, against size(), which a subclass may override; a
        // negative index passes this check.
        if (index >= size())
            throw new ArgumentException3("Position is out of range!");

        return index;
    }

    protected ElementList getItems() {
        return this.items;
    }

    /**
     * Base collections have no codec; a subclass that decodes from a stream returns its own.
     */
    public ImageCodec2 getCodec() {
        return null;
    }
}
