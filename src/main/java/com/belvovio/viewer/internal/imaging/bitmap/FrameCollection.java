package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.lib.media.engine.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.hashtable.ObjectList;

import java.util.Iterator;

/**
 * Provides a mechanism for handling multiple image frames.
 */
public class FrameCollection implements Iterable<ImageFrame>{
    private final ObjectList frames = new ObjectList();
    /**
     * Starts at 0 and is never changed in this class, so getCurrent always targets the first
     * frame.
     */
    private int position = 0;

    /**
     * Gets number of images frames within this collection.
     *
     * @return Number of images frames
     */


    public int getCount() {
        return frames.size();
    }

    @Override
    public Iterator<ImageFrame> iterator() {
        return frames.iterator();
    }

    /**
     * Adds the specified {@link ImageFrame} to this collection.
     *
     * @param imageFrame {@link ImageFrame} object to be added to this collection.
     */
    public void add(ImageFrame imageFrame) {
        frames.addItem(imageFrame);
    }

    /**
     * Resets container to empty state.
     */
    public void clear() {
        frames.clear();
    }

    /**
     * Gets image frame in specified position in collection.
     *
     * @param position position of frame within this collection.
     * @see ImageFrame
     */

    public ImageFrame getFrame(int position) {
        // No range check is made here.
        return (ImageFrame) frames.get_Item(position);
    }


    /**
     * Throws ArgumentException2 when the collection is empty.
     */
    public ImageFrame getCurrent() {
        return (ImageFrame) frames.get_Item(currentIndex());
    }

    private int currentIndex() {
        return checkIndex(position);
    }


    /**
     * Only the upper bound is checked. A negative position is passed through unchanged.
     */
    private int checkIndex(int position) {
        if (position >= getCount()) {
            throw new ArgumentException2("Position is out of range!");
        }
        return position;

    }


}
