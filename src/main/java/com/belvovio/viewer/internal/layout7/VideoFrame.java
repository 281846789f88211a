/*
 * Immutable-looking pair of row and column that compares by value. Copies are made with a shallow
 * clone, both for the default instance and for each next(). Each setter calls releaseHolder before
 * it changes a field.
 */
package com.belvovio.viewer.internal.layout7;

final class VideoFrame extends ReleasableHolder implements Nestable, Cloneable
{
    private int row;
    private int column;

    VideoFrame(int row, int column)
    {
        this.row = row;
        this.column = column;
    }

    /**
     * Clones the shared default registered under 1650, so callers never change that default.
     */
    public static VideoFrame createDefault()
    {
        VideoFrame frame = (VideoFrame) PageBreakBox.getDefault(1650);
        VideoFrame frameA = frame;
        VideoFrame frameB = frame;
        return (VideoFrame) frame.memberwiseClone();
    }

    @Override
    public final boolean isEmpty8()
    {
        return false;
    }

    @Override
    public final Nestable next()
    {
        return (VideoFrame) this.memberwiseClone();
    }

    private boolean valuesEqual(VideoFrame other)
    {
        if (this.row == other.row && this.column == other.column) return true;
        return false;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Only exact VideoFrame instances compare, never subclasses, and both row and column must
        // match.
        if (obj != null && this.getClass() == obj.getClass()) return this.valuesEqual((VideoFrame) obj);
        return false;
    }

    /**
     * Example: row 1 and column 2 give 397 ^ 2 = 399.
     */
    @Override
    public final int hashCode()
    {
        return this.row * 397 ^ this.column;
    }

    final int getRow()
    {
        return this.row;
    }

    /**
     * releaseHolder runs before the field changes, and setColumn does the same.
     */
    final void setRow(int value)
    {
        this.releaseHolder();
        this.row = value;
    }

    final int getColumn()
    {
        return this.column;
    }

    final void setColumn(int value)
    {
        this.releaseHolder();
        this.column = value;
    }

    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
