/*
 * Keeps an ordered list of FrameImage objects in the library ArrayList, with indexed access,
 * iteration and a current frame. getCurrent reads the frame at position, which starts at 0 and is
 * not changed here, after checkIndex has bounded it by the count.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.Iterator;

public class FrameCollection implements Iterable<FrameImage> {
    private final ArrayList frames = new ArrayList();
    private int position = 0;

    public int getCount() {
        return this.frames.size();
    }

    @Override
    public Iterator<FrameImage> iterator() {
        return this.frames.iterator();
    }

    public void addFrame(FrameImage frame) {
        this.frames.addItem(frame);
    }

    public void clear() {
        this.frames.clear();
    }

    public FrameImage getFrame(int index) {
        return (FrameImage) this.frames.get_Item(index);
    }

    public FrameImage getCurrent() {
        return (FrameImage) this.frames.get_Item(getCurrentIndex());
    }

    private int getCurrentIndex() {
        return checkIndex(this.position);
    }

    /**
     * Throws ArgumentException when the index is equal to or past getCount, so getCurrent on an
     * empty collection (count 0, position 0) throws instead of returning null.
     */
    private int checkIndex(int i) {
        if (i >= getCount()) {
            throw new ArgumentException("Position is out of range!");
        }
        return i;
    }
}
