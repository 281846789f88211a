/*
 * Plain holder for a clip region: a ClipMode, the four edges of a rectangle as ints, and a depth
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

/**
 * Represents clipping region of the image data.
 */
public final class ClipRegion extends ImageDataBase {
    private ClipMode mode;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int depth;

    /**
     * Gets the clip mode.
     */
    public ClipMode getMode() {
        return mode;
    }

    public void setMode(ClipMode value) {
        mode = value;
    }

    /**
     * Gets left position.
     */
    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        // The edges are stored as given, and nothing orders them, so left may exceed right or top
        // may exceed bottom.
        left = value;
    }

    /**
     * Gets top position.
     */
    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    /**
     * Gets right position.
     */
    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

    /**
     * Gets bottom position.
     */
    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        // depth isn't checked against any range.
        depth = value;
    }
}
