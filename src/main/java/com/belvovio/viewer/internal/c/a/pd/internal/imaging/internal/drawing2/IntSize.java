package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p563.BrowsableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.awt.Dimension;

@MarkerAttribute()

/**
 *  * Stores an ordered pair of integer numbers, type Width and Height.
 *  
 */
public class IntSize extends CloneableBase {
    private Dimension size = new Dimension(0, 0);

    /**
     * * Gets an {@see IntSize} structure that has a Width and Height value of 0
     *  
     *
     * @public
     */
    public static IntSize EMPTY = new IntSize();

    /**
     *  * Converts the specified {@see FloatSize} to an {@see IntSize} by rounding the values up.
     *  
     *
     * @param size * The size.
     * @public
     */
    public static IntSize ofCeiling(FloatSize size) {
        // Rounds toward positive infinity: 1.2 gives 2 and -1.2 gives -1. The int cast saturates
        // at the int limits, and NaN gives 0.
        int w = (int) Math.ceil(size.getWidth());
        int h = (int) Math.ceil(size.getHeight());
        return new IntSize(w, h);
    }

    /**
     *  * Converts the specified {@see FloatSize} to an {@see IntSize} by rounding the values.
     *  
     *
     * @param size * The size.
     * @public
     */
    public static IntSize ofRounded(FloatSize size) {
        int w = (int) MathUtils.round(size.getWidth());
        int h = (int) MathUtils.round(size.getHeight());
        return new IntSize(w, h);
    }

    /**
     *  * Converts the specified {@see FloatSize} to an {@see IntSize} by truncating the values.
     *  
     *
     * @param size * The size.
     * @public
     */
    public static IntSize ofTruncated(FloatSize size) {
        // The cast truncates toward zero: 1.9 gives 1 and -1.9 gives -1.
        int w = (int) size.getWidth();
        int h = (int) size.getHeight();
        return new IntSize(w, h);
    }

    /**
     *  * Adds the two sizes.
     *  
     *
     * @param s1 * The s1.
     * @param s2 * The s2.
     * @returns The sum of width and height the specified {@see IntSize}.
     * @public
     */
    public static IntSize add(IntSize s1, IntSize s2) {
        // int sums wrap on overflow; plus behaves the same way.
        return new IntSize(s1.getWidth() + s2.getWidth(), s1.getHeight() + s2.getHeight());
    }

    /**
     *  * Determines whether all sides of this sizes are equal.
     *  
     *
     * @param s1 * The s1.
     * @param s2 * The s2.
     * @returns True if all sides of this sizes are equal; otherwise, false.
     * @public
     */
    public static boolean areEqual(IntSize s1, IntSize s2) {
        return s1.getWidth() == s2.getWidth() && s1.getHeight() == s2.getHeight();
    }

    /**
     *  * Determines whether any sides of this sizes are not equal.
     *  
     *
     * @param s1 * The s1.
     * @param s2 * The s2.
     * @returns True if any sides of this sizes are not equal; otherwise, false.
     * @public
     */
    public static boolean areNotEqual(IntSize s1, IntSize s2) {
        return s1.getWidth() != s2.getWidth() || s1.getHeight() != s2.getHeight();
    }

    /**
     *  * Subtracts the two sizes.
     *  
     *
     * @param s1 * The s1.
     * @param s2 * The s2.
     * @returns The difference of width and height the specified {@see IntSize}.
     * @public
     */
    public static IntSize subtract(IntSize s1, IntSize s2) {
        return new IntSize(s1.getWidth() - s2.getWidth(), s1.getHeight() - s2.getHeight());
    }

    /**
     *  * Converts the specified {@see IntSize} to a {@see IntPoint}.
     *  
     *
     * @param sz * The sz.
     * @returns The {@see IntPoint} this sizes.
     * @public
     */
    public static IntPoint toPoint(IntSize sz) {
        return new IntPoint(sz.getWidth(), sz.getHeight());
    }

    /**
     *  * Converts the specified {@see IntSize} to a {@see FloatSize}.
     *  
     *
     * @param p * The p.
     * @returns The {@see FloatSize} this sizes.
     * @public
     */
    public static FloatSize toFloatSize(IntSize p) {
        return new FloatSize(p.getWidth(), p.getHeight());
    }

    /**
     *  * Initializes a new instance of the {@see IntSize} class.
     *  
     *
     * @public
     */
    public IntSize() {
    }

    /**
     *  * Initializes a new instance of the {@see IntSize} class with the copy of the specified {@see IntPoint}.
     *  
     *
     * @param point * The point.
     * @public
     */
    public IntSize(IntPoint point) {
        // The point's X becomes the width and its Y the height.
        this.size = new Dimension(point.getX(), point.getY());
    }

    /**
     *  * Initializes a new instance of the {@see IntSize} class.
     *  
     *
     * @param s * The s.
     */
    private IntSize(Dimension s) {
        // Keeps the given Dimension itself, so later changes to it show in this IntSize.
        this.size = s;
    }

    /**
     *  * Initializes a new instance of the {@see IntSize} class.
     *  
     *
     * @param width * The width.
     * @param height * The height.
     * @public
     */
    public IntSize(int width, int height) {
        size = new Dimension(width, height);
    }

    /**
     *  * Gets a value indicating whether this instance is empty.
     *  
     *
     * @returns true if the Width and Height properties of this instance are both 0; otherwise, false.
     * @public
     */
    @BrowsableAttribute(false)
    public boolean isEmpty() {
        // Both sides must be 0, so (0, 5) is not empty.
        return getWidth() == 0 && getHeight() == 0;
    }

    /**
     *  * Gets the width.
     *  
     *
     * @returns The width.
     * @public
     */
    public int getWidth() {
        return size.width;
    }

    /**
     *  * Sets the width.
     *  
     *
     * @public
     */
    public void setWidth(int value) {
        size.width = value;
    }

    /**
     *  * Gets the height.
     *  
     *
     * @returns The height.
     * @public
     */
    public int getHeight() {
        return size.height;
    }

    /**
     *  * Sets the height.
     *  
     *
     * @public
     */
    public void setHeight(int value) {
        size.height = value;
    }

    /**
     *  * Returns the hash code for this instance.
     *  
     *
     * @returns An integer hash code for this instance.
     * @public
     */
    @Override
    public int hashCode() {
        // Swapped sizes share a hash: (3, 5) and (5, 3) both give 6, and any square gives 0. Equal
        // sizes always hash alike.
        return getWidth() ^ getHeight();
    }

    /**
     * Returns a .NET-like string representation of this size.
     */
    @Override
    public String toString() {
        return StringUtils.format("{{Width={0}, Height={1}}}", new Object[]{getWidth(), getHeight()});
    }

    /**
     *  * Operator for adding IntSize structures.
     *  
     *
     * @param sz1 * The sz1.
     * @param sz2 * The sz2.
     * @returns The result of adding sz2 to sz1.
     * @public
     */
    public static IntSize plus(IntSize sz1, IntSize sz2) {
        return new IntSize(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /**
     *  * Operator for subtracting IntSize structures.
     *  
     *
     * @param sz1 * The sz1.
     * @param sz2 * The sz2.
     * @returns The result of subtracting sz2 from sz1.
     * @public
     */
    public static IntSize minus(IntSize sz1, IntSize sz2) {
        return new IntSize(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    /**
     *  * Converts the specified {@see Dimension} to a {@see IntSize}.
     *  
     *
     * @param d * The d.
     * @returns The {@see IntSize} this D.
     * @public
     */
    public static IntSize fromDimension(Dimension d) {
        if (d == null) {
            // null gives a new zero size, while toDimension maps null back to null.
            return new IntSize(0, 0);
        }
        return new IntSize(d);
    }

    /**
     *  * Converts the specified {@see IntSize} to a {@see Dimension}.
     *  
     *
     * @param p * The p.
     * @returns The {@see Dimension} this Sz.
     * @public
     */
    public static Dimension toDimension(IntSize p) {
        if (p == null) {
            return null;
        }
        // Returns the backing Dimension itself, so writing to it changes this IntSize.
        return p.size;
    }

    public void copyTo(IntSize target) {
        // Writes into the target's existing Dimension rather than replacing it, so anything
        // sharing that Dimension sees the new values.
        target.setWidth(getWidth());
        target.setHeight(getHeight());
    }

    public IntSize copy() {
        // The new instance has its own Dimension, so the copy does not share state with this one.
        IntSize size = new IntSize();
        copyTo(size);
        return size;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameSizeAs(IntSize p) {
        return p.getWidth() == getWidth() && p.getHeight() == getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, equals(null) throws AssertionError. Without them, the next
        // check returns false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntSize)) {
            return false;
        }
        return sameSizeAs((IntSize) obj);
    }

    public static boolean isEqual(IntSize p1, IntSize p2) {
        // p1 must not be null, since equals is called on it.
        return p1.equals(p2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be an IntSize, or the cast throws ClassCastException.
        copyTo((IntSize) target);
    }
}
