/*
 * Plain settings bag for a displayed page: visibility, page index, raw data, size, depth, flip and
 * mirror flags, antialiasing, cropping and left/top position. The constructor turns on visible,
 * cropped and antialiased. Every other field keeps its Java default: 0 for the numbers, false for
 * flipped and mirrored, null for data.
 */
package com.belvovio.viewer.internal.layout6;

public class DisplayOptions {
    public DisplayOptions() {
        this.setVisible(true);
        this.setCropped(true);
        this.setAntialiased(true);
    }

    private boolean visible;

    public final boolean getVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    private int pageIndex;

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int value) {
        pageIndex = value;
    }

    private byte[] data;

    /**
     * Returns the stored array itself, so changes to its contents show through every holder of
     * this reference. It stays null until setData is called.
     */
    final byte[] getData() {
        return data;
    }

    final void setData(byte[] value) {
        data = value;
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    private int depth;

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    private boolean flipped;

    public final boolean getFlipped() {
        return flipped;
    }

    public final void setFlipped(boolean value) {
        flipped = value;
    }

    private boolean mirrored;

    public final void setMirrored(boolean value) {
        mirrored = value;
    }

    private boolean antialiased;

    public final void setAntialiased(boolean value) {
        antialiased = value;
    }

    private boolean cropped;

    public final void setCropped(boolean value) {
        cropped = value;
    }

    private int left;

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    private int top;

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }
}
