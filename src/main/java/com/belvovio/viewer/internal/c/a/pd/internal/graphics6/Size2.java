package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.async3.Attribute2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.cloning.CloneableBase;

import java.awt.Dimension;

/**
 * Stores an ordered pair of integers, which specify a Height and Width.
 */
@MarkerAttribute
public class Size2 extends CloneableBase {

    /**
     * Shared and mutable: setWidth or setHeight on Empty changes it for every user.
     */
    public static Size2 Empty = new Size2();

    /**
     * Converts a SizeF to a Size by performing a ceiling operation on all the
     * coordinates.
     *
     *
     * @param value The sizef.
     * @return A Size object.
     */
    public static Size2 ceiling(SizeF2 value) {
        // Ceiling rounds up: 2.1 gives 3, and -2.1 gives -2. NaN casts to 0, and values past int
        // range clamp to Integer.MAX_VALUE or MIN_VALUE.
        int wInt = (int) Math.ceil(value.getWidth());
        int hInt = (int) Math.ceil(value.getHeight());
        return new Size2(wInt, hInt);
    }

    /**
     * Converts a SizeF to a Size by performing a truncate operation on all the
     * coordinates.
     *
     *
     * @param value The sizef.
     * @return Size2.
     */
    public static Size2 truncate(SizeF2 value) {
        // Truncates toward zero, 2.9 to 2 and -2.9 to -2.
        int wInt = (int) MathHelper.truncate(value.getWidth());
        int hInt = (int) MathHelper.truncate(value.getHeight());
        return new Size2(wInt, hInt);
    }

    /**
     * Converts a SizeF to a Size by rounding all the coordinates to the nearest int.
     *
     *
     * @param value The sizef.
     * @return Size2.
     */
    public static Size2 round(SizeF2 value) {
        // Rounds to the nearest int, so 2.6 gives 3 and -2.6 gives -3.
        int wInt = (int) Math.round(value.getWidth());
        int hInt = (int) Math.round(value.getHeight());
        return new Size2(wInt, hInt);
    }

    /**
     * Adds two Size objects.
     *
     *
     * @param sz1 A Size to the left of the addition operator.
     * @param sz2 A Size to the right of the addition operator.
     * @return A Size that represents the sum of the two sizes.
     */
    public static Size2 add(Size2 sz1, Size2 sz2) {
        // Int addition wraps on overflow: Integer.MAX_VALUE + 1 becomes Integer.MIN_VALUE. The
        // same holds in subtract, sum and difference.
        return new Size2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /**
     * Tests whether two Size objects are equal.
     *
     *
     * @param sz1 A Size to the left of the equality operator.
     * @param sz2 A Size to the right of the equality operator.
     * @return true if the two Size objects are equal; otherwise, false.
     */
    public static boolean areEqual(Size2 sz1, Size2 sz2) {
        return (sz1.getWidth() == sz2.getWidth()) && (sz1.getHeight() == sz2.getHeight());
    }

    /**
     * Tests whether two Size objects are different.
     *
     *
     * @param sz1 A Size to the left of the equality operator.
     * @param sz2 A Size to the right of the equality operator.
     * @return true if the two Size objects are different; otherwise, false.
     */
    public static boolean areNotEqual(Size2 sz1, Size2 sz2) {
        return (sz1.getWidth() != sz2.getWidth()) || (sz1.getHeight() != sz2.getHeight());
    }

    /**
     * Subtracts two Size objects.
     *
     *
     * @param sz1 A Size to the left of the subtraction operator.
     * @param sz2 A Size to the right of the subtraction operator.
     * @return A Size that represents the result of the subtraction.
     */
    public static Size2 subtract(Size2 sz1, Size2 sz2) {
        return new Size2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    /**
     * Converts a Size to an IntPoint object.
     *
     *
     * @param size Size.
     * @return IntPoint.
     */
    public static IntPoint toPoint(Size2 size) {
        return new IntPoint(size.getWidth(), size.getHeight());
    }

    /**
     * Converts a Size to a SizeF object.
     *
     *
     * @param size Size.
     * @return SizeF2.
     */
    public static SizeF2 toSizeF(Size2 size) {
        return new SizeF2(size.getWidth(), size.getHeight());
    }

    /**
     * A java.awt.Dimension with public width and height fields, read and written directly by the
     * accessors.
     */
    private Dimension size = new Dimension(0, 0);

    /**
     * Initializes a new instance of the Size class.
     *
     */
    public Size2() {
    }

    /**
     * Converts a IntPoint to the size of ordered pair.
     *
     *
     * @param pt Point.
     */
    public Size2(IntPoint pt) {
        // x becomes the width and y the height.
        size = new Dimension(pt.getX(), pt.getY());
    }

    /**
     * Initializes a new instance of the Size class.
     *
     *
     * @param dimension The Dimension.
     */
    private Size2(Dimension dimension) {
        // Keeps the given Dimension without copying. The result of fromDimension shares it with
        // the caller.
        size = dimension;
    }

    /**
     * Initializes a new instance of the Size class.
     *
     *
     * @param width The width.
     * @param height The height.
     */
    public Size2(int width, int height) {
        size = new Dimension(width, height);
    }

    /**
     * Gets a value indicating whether is empty.
     *
     */
    @Attribute2(browsable = false)
    public boolean isEmpty() {
        // Empty only when both parts are 0.
        return (getWidth() == 0) && (getHeight() == 0);
    }

    /**
     * Gets the width.
     *
     */
    public int getWidth() {
        return size.width;
    }

    public void setWidth(int value) {
        size.width = value;
    }

    /**
     * Gets the height.
     *
     */
    public int getHeight() {
        return size.height;
    }

    public void setHeight(int value) {
        size.height = value;
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so 3 x 5 and 5 x 3 both hash to 6, and every square hashes to 0.
        return getWidth() ^ getHeight();
    }

    /**
     * Returns a string that represents this Size.
     *
     */
    @Override
    public String toString() {
        // Plain ints, so unlike SizeF2 the text doesn't depend on culture.
        return StringHelper.format("{{Width={0}, Height={1}}}", getWidth(), getHeight());
    }

    /**
     * Adds two Size objects.
     *
     *
     * @param sz1 A Size to the left of the addition operator.
     * @param sz2 A Size to the right of the addition operator.
     * @return A Size that represents the sum of the two sizes.
     */
    public static Size2 sum(Size2 sz1, Size2 sz2) {
        return new Size2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /**
     * Subtracts two Size objects.
     *
     *
     * @param sz1 A Size to the left of the subtraction operator.
     * @param sz2 A Size to the right of the subtraction operator.
     * @return A Size that represents the result of the subtraction.
     */
    public static Size2 difference(Size2 sz1, Size2 sz2) {
        return new Size2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    /**
     *
     * @param dimension The Dimension.
     */
    public static Size2 fromDimension(Dimension dimension) {
        if (dimension == null) {
            // Null yields a fresh zero size, not the shared Empty.
            return new Size2(0, 0);
        } else {
            return new Size2(dimension);
        }
    }

    /**
     *
     * @param size Size.
     * @return The Dimension.
     */
    public static Dimension toDimension(Size2 size) {
        if (size == null) {
            return null;
        } else {
            // Returns the backing Dimension itself. Writing its fields changes this Size2.
            return size.size;
        }
    }

    /**
     * Performs a Deep Copy of this Object instance to an Object instance
     * specified by the cloned parameter.
     */
    public void copyTo(Size2 cloned) {
        // Overwrites an existing target in place. A null target throws.
        cloned.setWidth(getWidth());
        cloned.setHeight(getHeight());
    }

    /**
     * Makes a Deep Copy of this object.
     * @return The cloned Size2.
     */
    public Size2 copy() {
        Size2 dest = new Size2();
        copyTo(dest);
        return dest;
    }

    /**
     * Makes a Deep Copy of this object.
     * @return The cloned Size2.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares width and height with another Size2.
     *
     * @param compared The Size2.
     * @return True if has same size.
     */
    private boolean hasSameSize(Size2 compared) {
        return (compared.getWidth() == getWidth()) && (compared.getHeight() == getHeight());
    }

    /**
     * @param obj The Object.
     * @return True if equal sizes.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, equals(null) fails here with AssertionError. Without them, the
        // null check below returns false.
        assert obj != null;

        // null check
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        // same instance check
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof Size2)) {
            return false;
        }

        return hasSameSize((Size2) obj);
    }

    /**
     * @return True if equal sizes.
     */
    public static boolean equalSizes(Size2 size1, Size2 size2) {
        // A null first argument throws NullPointerException.
        return size1.equals(size2);
    }

    /**
     * @return Creates a deep copy of current object.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Copy to target object.
     *
     * @param cloned Target object.
     */
    @Override
    public void CloneTo(Object cloned) {
        this.copyTo((Size2) cloned);
    }
}
