package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

/**
 * Current rendering state.
 */
public class RenderState
{
    /** Gets the width. */
    private int width;
    /** The matrix value. */
    private ArgbColor matrix;
    /** State tag. */
    private Object tag;
    /** A boolean flag. */
    private boolean flag;
    /** A boolean flag representing visibility. */
    private boolean visible;

    /**
     * Initializes a new instance of the {@link RenderState} class.
     */
    public RenderState()
    {
        // The matrix starts from duplicate() of the named colour, not from that instance itself.
        // Width starts at 0 and tag at null.
        this.matrix = ArgbColor.namedColor164().duplicate();
        this.flag = false;
        this.visible = true;
    }

    /**
     * Gets the width.
     * @return The width.
     */
    public final int getWidth()
    {
        return this.width;
    }

    /**
     * Gets the matrix.
     * @return The matrix.
     */
    public final ArgbColor getMatrix()
    {
        // This returns the stored instance, so changes made by callers show up in this state.
        return this.matrix;
    }

    /**
     * Gets a value indicating whether this instance is visible.
     * @return {@code true} if this instance is visible; otherwise, {@code false} .
     */
    public final boolean isVisible()
    {
        return this.visible;
    }

    /**
     * Gets the tag.
     * @return The tag.
     */
    public final Object getTag()
    {
        return this.tag;
    }

    /**
     * Sets the tag.
     * @param value The tag.
     */
    public final void setTag(Object value)
    {
        this.tag = value;
    }

    /**
     * Gets a value indicating whether this instance is flagged.
     * @return {@code true} if this instance is flagged; otherwise, {@code false} .
     */
    public final boolean isFlagged()
    {
        return this.flag;
    }
}
