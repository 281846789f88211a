package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p563.BrowsableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p661.FloatDimension;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.awt.geom.Dimension2D;

@MarkerAttribute()

/**
 *  * Stores an ordered pair of floating-point numbers, type Width and Height.
 *  
 */
public class FloatSize extends CloneableBase {
    /**
     * Values live in a Dimension2D and are read back as float, so a Dimension2D passed to
     * fromDimension2D that holds doubles is narrowed on every read.
     */
    private Dimension2D size = new FloatDimension(0.0F, 0.0F);

    /**
     * * Gets an {@see FloatSize} structure that has a Width and Height value of 0
     *  
     *
     * @public
     */
    public static FloatSize EMPTY = new FloatSize();

    /**
     *  * Initializes a new instance of the {@see FloatSize} class.
     *  
     *
     * @public
     */
    public FloatSize() {
    }

    /**
     *  * Initializes a new instance of the {@see FloatSize} class.
     *  
     *
     * @param size * The size.
     */
    private FloatSize(Dimension2D size) {
        // Keeps the given Dimension2D itself, so the two share state.
        this.size = size;
    }

    /**
     *  * Adds the two sizes.
     *  
     *
     * @param s1 * The s1.
     * @param s2 * The s2.
     * @returns The sum of width and height the specified {@see FloatSize}.
     * @public
     */
    public static FloatSize add(FloatSize s1, FloatSize s2) {
        // float sums can round, or overflow to Infinity.
        return new FloatSize(s1.getWidth() + s2.getWidth(), s1.getHeight() + s2.getHeight());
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
    public static boolean areEqual(FloatSize s1, FloatSize s2) {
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
    public static boolean areNotEqual(FloatSize s1, FloatSize s2) {
        return s1.getWidth() != s2.getWidth() || s1.getHeight() != s2.getHeight();
    }

    /**
     *  * Subtracts the two sizes.
     *  
     *
     * @param s1 * The s1.
     * @param s2 * The s2.
     * @returns The difference of width and height the specified {@see FloatSize}.
     * @public
     */
    public static FloatSize subtract(FloatSize s1, FloatSize s2) {
        return new FloatSize(s1.getWidth() - s2.getWidth(), s1.getHeight() - s2.getHeight());
    }

    /**
     *  * Converts the specified {@see FloatSize} to a {@see FloatPoint}.
     *  
     *
     * @param sz * The sz.
     * @returns The {@see FloatPoint} this sizes.
     * @public
     */
    public static FloatPoint toPointF(FloatSize sz) {
        return new FloatPoint(sz.getWidth(), sz.getHeight());
    }

    /**
     *  * Initializes a new instance of the {@see FloatSize} class.
     *  
     *
     * @param point * The point.
     * @public
     */
    public FloatSize(FloatPoint point) {
        // Writes into the FloatDimension created by the field initializer. X becomes the width and
        // Y the height.
        this.size.setSize(point.getX(), point.getY());
    }

    /**
     *  * Initializes a new instance of the {@see FloatSize} class.
     *  
     *
     * @param sz * The sz.
     * @public
     */
    public FloatSize(FloatSize sz) {
        this.size.setSize(sz.getWidth(), sz.getHeight());
    }

    /**
     *  * Initializes a new instance of the {@see FloatSize} class.
     *  
     *
     * @param width * The width.
     * @param height * The height.
     * @public
     */
    public FloatSize(float width, float height) {
        this.size.setSize(width, height);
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
        // Exact comparison, so 0.0001 is not empty. Since -0.0 == 0 is true, (-0.0, 0) is empty.
        return getWidth() == 0 && getHeight() == 0;
    }

    /**
     *  * Gets the width.
     *  
     *
     * @returns The width.
     * @public
     */
    public float getWidth() {
        return (float) size.getWidth();
    }

    /**
     *  * Sets the width.
     *  
     *
     * @public
     */
    public void setWidth(float value) {
        // Dimension2D only has setSize, so the current height is passed back unchanged.
        size.setSize(value, size.getHeight());
    }

    /**
     *  * Gets the height.
     *  
     *
     * @returns The height.
     * @public
     */
    public float getHeight() {
        return (float) size.getHeight();
    }

    /**
     *  * Sets the height.
     *  
     *
     * @public
     */
    public void setHeight(float value) {
        size.setSize(size.getWidth(), value);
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
        // Each side is truncated before the xor, so (1.2, 3.7) and (1.9, 3.1) both hash to 1 ^ 3 =
        // 2. Sizes that compare equal truncate alike, so their hashes agree.
        return (int) getWidth() ^ (int) getHeight();
    }

    /**
     *  * Converts this {@see FloatSize} to a {@see FloatPoint}.
     *  
     *
     * @returns The {@see FloatPoint} this sizes.
     * @public
     */
    public FloatPoint toPointF() {
        return new FloatPoint((float) this.size.getWidth(), (float) this.size.getHeight());
    }

    /**
     * Converts this to an {@link IntSize} by truncating the values.
     */
    public IntSize toIntSize() {
        // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2. IntSize.ofCeiling and ofRounded
        // round differently.
        int width = (int) getWidth();
        int height = (int) getHeight();
        return new IntSize(width, height);
    }

    /**
     * Returns a .NET-like string representation of this size.
     */
    @Override
    public String toString() {
        // Uses the invariant culture so the decimal separator does not follow the default locale.
        return StringUtils.format("{{Width={0}, Height={1}}}", new Object[]{
                FloatOps.format(getWidth(), CultureInfo.getInvariantCulture()),
                FloatOps.format(getHeight(), CultureInfo.getInvariantCulture())});
    }

    /**
     *  * Operator for adding FloatSize structures.
     *  
     *
     * @param sz1 * The sz1.
     * @param sz2 * The sz2.
     * @returns The result of adding sz2 to sz1.
     * @public
     */
    public static FloatSize plus(FloatSize sz1, FloatSize sz2) {
        return new FloatSize(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /**
     *  * Operator for subtracting FloatSize structures.
     *  
     *
     * @param sz1 * The sz1.
     * @param sz2 * The sz2.
     * @returns The result of subtracting sz2 from sz1.
     * @public
     */
    public static FloatSize minus(FloatSize sz1, FloatSize sz2) {
        return new FloatSize(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    /**
     *  * Converts the specified {@see Dimension2D} to a {@see FloatSize}.
     *  
     *
     * @param d * The d.
     * @returns The {@see FloatSize} this D.
     * @public
     */
    public static FloatSize fromDimension2D(Dimension2D d) {
        if (d == null) {
            // null gives a new zero size, while toDimension2D maps null back to null.
            return new FloatSize(0.0F, 0.0F);
        }
        return new FloatSize(d);
    }

    /**
     *  * Converts the specified {@see FloatSize} to a {@see Dimension2D}.
     *  
     *
     * @param p * The p.
     * @returns The {@see Dimension2D} this Sz.
     * @public
     */
    public static Dimension2D toDimension2D(FloatSize p) {
        if (p == null) {
            return null;
        }
        // Returns the backing Dimension2D itself, so writing to it changes this FloatSize.
        return p.size;
    }

    public void copyTo(FloatSize target) {
        // Each setter calls setSize on the target's own Dimension2D, so its backing object is
        // kept.
        target.setWidth(getWidth());
        target.setHeight(getHeight());
    }

    public FloatSize copy() {
        FloatSize size = new FloatSize();
        copyTo(size);
        return size;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameSizeAs(FloatSize p) {
        // Exact float comparison: a NaN side never matches here, although equals still returns
        // true for the same instance because of the reference check.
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
        if (!(obj instanceof FloatSize)) {
            return false;
        }
        return sameSizeAs((FloatSize) obj);
    }

    public static boolean isEqual(FloatSize p1, FloatSize p2) {
        return p1.equals(p2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((FloatSize) target);
    }
}
