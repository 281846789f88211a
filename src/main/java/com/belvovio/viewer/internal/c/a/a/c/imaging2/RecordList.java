package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.collections.ObjectArrayList;

import java.util.Iterator;

/**
 * Contains all records as list, providing information for concrete Vector image
 * browsing.
 * 
 *
 */
public class RecordList implements Iterable<ImageFrame> {
    private final ObjectArrayList records = new ObjectArrayList();
    /**
     * Index of the current record. It starts at 0, which getCurrent rejects while the list is
     * empty.
     */
    private int position = 0;

    public int size() {
        return this.records.size();
    }

    public Iterator<ImageFrame> iterator() {
        return this.records.toIterator();
    }

    public void add(final ImageFrame frame) {
        this.records.addItem(frame);
    }

    public void clearAll() {
        for (int i = 0; i < this.records.size(); i++) {
            // Each frame's metadata is reset before the list is emptied, and frames without
            // metadata are skipped.
            if (((ImageFrame) this.records.get(i)).getMetadata() != null) {
                ((ImageFrame) this.records.get(i)).getMetadata().reset();
            }
        }
        this.records.clear();
    }

    /**
     * Returns current record.
     * 
     * @return current record.
     */
    public ImageFrame getCurrent() {
        return (ImageFrame) this.records.getItem(getCheckedPosition());
    }

    /**
     * Retrieves the position of current record.
     * 
     * @return position of current record.
     */
    public int getPosition() {
        return getCheckedPosition();
    }

    /**
     * Defines current record position.
     * 
     * @param value - records position,
     */
    public void setPosition(final int value) {
        // Positions at or past the end are rejected, so records must be added before positioning.
        this.position = checkIndex(value);
    }

    private int getCheckedPosition() {
        return checkIndex(this.position);
    }

    /**
     * Only the upper bound is checked: an index at or above size throws, and a negative index is
     * not rejected here.
     */
    private int checkIndex(final int index) {
        if (index >= size()) {
            throw new ArgumentException2("Position is out of range!");
        }
        return index;
    }
}
