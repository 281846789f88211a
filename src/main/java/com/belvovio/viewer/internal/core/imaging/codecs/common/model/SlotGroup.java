/*
 * Mutable group of three PageInfo slots with width, height, depth, mode and three offsets. The
 * constructor fills every slot with a new PageInfo, and with no setter for the array its length
 * stays 3. Callers index 0 to 2 and edit the returned PageInfo objects in place.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

public class SlotGroup {
    private PageInfo[] slots;
    private int width;
    private int height;
    private int depth;
    private int mode;
    private long startOffset;
    private long endOffset;
    private long totalOffset;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long value) {
        startOffset = value;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long value) {
        endOffset = value;
    }

    public long getTotalOffset() {
        return totalOffset;
    }

    public void setTotalOffset(long value) {
        totalOffset = value;
    }

    /**
     * Returns the internal array, so replacing an element here replaces it in the group.
     */
    public PageInfo[] getSlots() {
        return slots;
    }

    public SlotGroup() {
        slots = new PageInfo[3];

        for (int i = 0; i < 3; ++i) {
            slots[i] = new PageInfo();
        }
    }
}
