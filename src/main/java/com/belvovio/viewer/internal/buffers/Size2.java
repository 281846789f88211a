package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Represents an ordered pair of integer that defines a width and height of some rectangle.
 */
@ArrayMarker
public class Size2 extends TypedBase {
    private int width;
    private int height;
    private static final Size2 EMPTY = new Size2();

    /**
     * Initializes a new instance of the {@link Size2} class.
     */
    public Size2() {
    }

    /**
     * Initializes a new instance of the {@link Size2} class
     * with the specified width and height values.
     *
     * @param width  Width value.
     * @param height Height value.
     */
    public Size2(int width, int height) {
        // Negative values are stored as given; nothing here checks them.
        this.width = width;
        this.height = height;
    }

    /**
     * Gets integer value associated with Size2.Width.
     *
     * @return int
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets integer value associated with Size2.Height.
     *
     * @return int
     */
    public int getHeight() {
        return height;
    }

    /**
     * Compares two sizes for equality.
     *
     * @param obj Object to compare to.
     * @return Result
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Size2)) {
            return false;
        }
        Size2 other = ((Size2) obj).copy();
        return (other.width == this.width) && (other.height == this.height);
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return Result
     */
    @Override
    public int hashCode() {
        // Equal sizes always hash alike, but 2x3 and 3x2 both hash to 1, and every square size
        // hashes to 0.
        return width ^ height;
    }

    /**
     * Returns a string that represents the current Size2.
     *
     * @return Result
     */
    @Override
    public String toString() {
        // Doubled braces are literal, so a 3 by 2 size prints as {Width=3, Height=2}.
        return StringUtils.format(Culture.getInvariantCulture(), "{{Width={0}, Height={1}}}",
                width, height);
    }

    /**
     * Copy values from this instance to the destination value.
     *
     * @param destination Destination of the copy operation.
     */
    public void copyTo(Size2 destination) {
        destination.width = this.width;
        destination.height = this.height;
    }

    /**
     * Returns a copy of the current value.
     *
     * @return Copy of the current value.
     */
    public Size2 copy() {
        // The copy shares no state with this instance, so changing one never affects the other.
        Size2 retValue = new Size2();
        this.copyTo(retValue);
        return retValue;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
