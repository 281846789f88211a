/*
 * Mutable record of four int edge values, start and end offsets, a long tag, an array of Grid
 * objects and two Lattice references, each read and written through a plain getter and setter pair
 * with no checks. Every field starts at Java's default of zero or null until set. No method
 * derives one field from another, so only callers keep values such as left and right, or the two
 * offsets, consistent with each other.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

import com.belvovio.viewer.internal.c.a.ps.internal.tree.Lattice;

public class Block
{
    private int left;
    private int top;
    private int right;
    private int bottom;
    private long startOffset;
    private long endOffset;
    /**
     * Held by reference: getCells returns this same array, so writes to its elements are seen
     * through every holder of this Block.
     */
    private Grid[] cells;
    private long tag;
    private Lattice fillBrush;
    private Lattice strokeBrush;

    public int getLeft()
    {
        return left;
    }

    public void setLeft(int value)
    {
        left = value;
    }

    public int getTop()
    {
        return top;
    }

    public void setTop(int value)
    {
        top = value;
    }

    public int getRight()
    {
        return right;
    }

    public void setRight(int value)
    {
        right = value;
    }

    public int getBottom()
    {
        return bottom;
    }

    public void setBottom(int value)
    {
        bottom = value;
    }

    public long getStartOffset()
    {
        return startOffset;
    }

    public void setStartOffset(long value)
    {
        startOffset = value;
    }

    public long getEndOffset()
    {
        return endOffset;
    }

    public void setEndOffset(long value)
    {
        endOffset = value;
    }

    public Grid[] getCells()
    {
        return cells;
    }

    public void setCells(Grid[] value)
    {
        cells = value;
    }

    public long getTag()
    {
        return tag;
    }

    public void setTag(long value)
    {
        tag = value;
    }

    public Lattice getFillBrush()
    {
        return fillBrush;
    }

    public void setFillBrush(Lattice value)
    {
        fillBrush = value;
    }

    public Lattice getStrokeBrush()
    {
        return strokeBrush;
    }

    public void setStrokeBrush(Lattice value)
    {
        strokeBrush = value;
    }
}
