package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Plain holder of bounds, four edge values and flags. Nothing here checks the values or keeps them
 * consistent with each other.
 */
public final class ImageAttributes2 extends AntiDiagonalPaintContext {

    /**
     * Kept separately from the four int edges; setting one never updates the others.
     */
    private AdaptiveResampler bounds;
    /**
     * Edges are stored as given. Left need not be less than right, nor top less than bottom, and
     * negative values are accepted.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Stored as a whole int; no bit is checked or masked here.
     */
    private int flags;

    /// <summary>
    /// Gets the bounds.
    /// </summary>
    public final AdaptiveResampler getBounds() {
        return bounds;
    }

    /// <summary>
    /// Sets the bounds.
    /// </summary>
    public final void setBounds(AdaptiveResampler value) {
        bounds = value;
    }

    /// <summary>
    /// Gets the left.
    /// </summary>
    public final int getLeft() {
        return left;
    }

    /// <summary>
    /// Sets the left.
    /// </summary>
    public final void setLeft(int value) {
        left = value;
    }

    /// <summary>
    /// Gets the top.
    /// </summary>
    public final int getTop() {
        return top;
    }

    /// <summary>
    /// Sets the top.
    /// </summary>
    public final void setTop(int value) {
        top = value;
    }

    /// <summary>
    /// Gets the right.
    /// </summary>
    public final int getRight() {
        return right;
    }

    /// <summary>
    /// Sets the right.
    /// </summary>
    public final void setRight(int value) {
        right = value;
    }

    /// <summary>
    /// Gets the bottom.
    /// </summary>
    public final int getBottom() {
        return bottom;
    }

    /// <summary>
    /// Sets the bottom.
    /// </summary>
    public final void setBottom(int value) {
        bottom = value;
    }

    /// <summary>
    /// Gets the flags.
    /// </summary>
    public final int getFlags() {
        return flags;
    }

    /// <summary>
    /// Sets the flags.
    /// </summary>
    public final void setFlags(int value) {
        flags = value;
    }
}
