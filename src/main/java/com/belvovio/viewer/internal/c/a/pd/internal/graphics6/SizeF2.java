package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.async3.Attribute2;
import com.belvovio.viewer.internal.pdf.internal.cloning.CloneableBase;
import com.belvovio.viewer.internal.pdf.internal.geometry3.DimensionF;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

import java.awt.geom.Dimension2D;

/**
 * Stores an ordered pair of floating-point numbers, typically the width and
 * height of a rectangle.
 */
@MarkerAttribute
public class SizeF2 extends CloneableBase {

    /**
     * Shared and mutable: setWidth or setHeight on Empty changes it for every user.
     */
    public static SizeF2 Empty = new SizeF2();

    /**
     * Returns the sum of two SizeF objects.
     *
     * @param sz1 A SizeF.
     * @param sz2 A SizeF.
     * @return A SizeF that is the arithmetic sum of sz1 and sz2.
     */
    public static SizeF2 add(SizeF2 sz1, SizeF2 sz2) {
        // Same result as sum. A null argument raises NullPointerException.
        return new SizeF2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /**
     * Tests whether two SizeF objects are equal.
     *
     *
     * @param sz1 The first SizeF.
     * @param sz2 The second SizeF.
     * @return true if the two SizeF objects are equal; otherwise false.
     */
    public static boolean areEqual(SizeF2 sz1, SizeF2 sz2) {
        // Exact float comparison: NaN never matches itself, and -0.0f matches 0.0f.
        return (sz1.getWidth() == sz2.getWidth()) && (sz1.getHeight() == sz2.getHeight());
    }

    /**
     * Tests whether two SizeF objects are not equal.
     *
     * @param sz1 The first SizeF.
     * @param sz2 The second SizeF.
     * @return Returns TRUE if the two SizeF objects are not equal; otherwise
     * FALSE.
     */
    public static boolean areNotEqual(SizeF2 sz1, SizeF2 sz2) {
        return (sz1.getWidth() != sz2.getWidth()) || (sz1.getHeight() != sz2.getHeight());
    }

    /**
     * Subtracts two SizeF objects. The result specifies how much this Size has
     * to be expanded to attain size.
     *
     *
     * @param sz1 A SizeF to the left of the subtraction operator.
     * @param sz2 A SizeF to the right of the subtraction operator.
     * @return A SizeF that results from subtracting sz2 from sz1.
     */
    public static SizeF2 subtract(SizeF2 sz1, SizeF2 sz2) {
        return new SizeF2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    /**
     *
     * @param size SizeF.
     */
    public static PointF2 toPointF(SizeF2 size) {
        return new PointF2(size.getWidth(), size.getHeight());
    }

    /**
     * The getters cast stored values back to float.
     */
    private Dimension2D size = new DimensionF(0, 0);

    public SizeF2() {
    }

    /**
     *
     * @param point  Point (x-coordinate and y-coordinate are treated,
     * respectively, as width and height).
     */
    public SizeF2(PointF2 point) {
        size.setSize(point.getX(), point.getY());
    }

    /**
     *
     * @param dimension
     */
    private SizeF2(Dimension2D dimension) {
        // Wraps the given object without copying it. A SizeF2 from fromDimension2D and the
        // caller's Dimension2D see each other's changes.
        size = dimension;
    }

    /**
     *
     * @param sz Components of this ordered pair are used to initialize the width
     * and height components of the new SizeF.
     */
    public SizeF2(SizeF2 sz) {
        size.setSize(sz.getWidth(), sz.getHeight());
    }

    /**
     * Creates a SizeF with the specified width and height.
     *
     *
     * @param width The width.
     * @param height The height.
     */
    public SizeF2(float width, float height) {
        size.setSize(width, height);
    }

    /**
     * Is empty.
     *
     */
    @Attribute2(browsable = false)
    public boolean isEmpty() {
        // True only when both parts are exactly 0, so a 0 x 5 size is not empty.
        return (getWidth() == 0.0f) && (getHeight() == 0.0f);
    }

    /**
     * Width.
     *
     */
    public float getWidth() {
        return (float) size.getWidth();
    }

    public void setWidth(float value) {
        size.setSize(value, size.getHeight());
    }

    /**
     * Height.
     *
     */
    public float getHeight() {
        return (float) size.getHeight();
    }

    public void setHeight(float value) {
        size.setSize(size.getWidth(), value);
    }

    @Override
    public int hashCode() {
        // Parts are truncated to int before XOR, so 1.2 x 3 and 1.7 x 3 both hash to 1 ^ 3 = 2.
        // Equal sizes always hash alike.
        return (int) getWidth() ^ (int) getHeight();
    }

    /**
     * Converts this SizeF to a PointF.
     *
     */
    public PointF2 toPointF() {
        return new PointF2((float) size.getWidth(), (float) size.getHeight());
    }

    /**
     * Creates a Size from this SizeF by casting the width and height values
     * to int.
     *
     */
    public Size2 toSize() {
        // The cast truncates toward zero: 2.9 gives 2, and -2.9 gives -2.
        int wInt = (int) getWidth();
        int hInt = (int) getHeight();
        return new Size2(wInt, hInt);
    }

    /**
     * Returns a string that represents this SizeF.
     *
     */
    @Override
    public String toString() {
        // Formatted with the current culture, so the decimal separator follows the thread's
        // locale.
        return StringHelper.format("{{Width={0}, Height={1}}}", FloatHelper.formatFloat(getWidth(), CultureInfo2.getCurrentCulture()), FloatHelper.formatFloat(getHeight(), CultureInfo2.getCurrentCulture()));
    }

    /**
     * Returns the sum of two SizeF objects.
     *
     *
     * @param sz1 A SizeF.
     * @param sz2 A SizeF.
     * @return A SizeF that is the arithmetic sum of sz1 and sz2.
     */
    public static SizeF2 sum(SizeF2 sz1, SizeF2 sz2) {
        return new SizeF2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    /**
     * Subtracts two SizeF objects. The result specifies how much this Size has
     * to be expanded to attain size.
     *
     *
     * @param sz1 A SizeF to the left of the subtraction operator.
     * @param sz2 A SizeF to the right of the subtraction operator.
     * @return A SizeF that results from subtracting sz2 from sz1.
     */
    public static SizeF2 difference(SizeF2 sz1, SizeF2 sz2) {
        return new SizeF2(sz1.getWidth() - sz2.getWidth(), sz1.getHeight() - sz2.getHeight());
    }

    /**
     *
     * @param dimension The Dimension2D.
     */
    public static SizeF2 fromDimension2D(Dimension2D dimension) {
        if (dimension == null) {
            // Null yields a fresh zero size, not the shared Empty.
            return new SizeF2(0, 0);
        } else {
            return new SizeF2(dimension);
        }
    }

    /**
     *
     * @param size SizeF2.
     */
    public static Dimension2D toDimension2D(SizeF2 size) {
        if (size == null) {
            return null;
        } else {
            // Returns the backing object itself. Changing it changes this SizeF2.
            return size.size;
        }
    }

    /**
     * Performs a Deep Copy of this Object instance to an Object instance
     * specified by the cloned parameter.
     */
    public void copyTo(SizeF2 cloned) {
        // Overwrites an existing target in place. A null target throws.
        cloned.setWidth(getWidth());
        cloned.setHeight(getHeight());
    }

    /**
     * Makes a Deep Copy of this object.
     */
    public SizeF2 copy() {
        SizeF2 dest = new SizeF2();
        copyTo(dest);
        return dest;
    }

    /**
     * Makes a Deep Copy of this object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares width and height with another SizeF2.
     *
     * @param compared The SizeF2.
     * @return True if has same size.
     */
    private boolean hasSameSize(SizeF2 compared) {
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

        if (!(obj instanceof SizeF2)) {
            return false;
        }

        // instanceof lets subclasses compare equal. Parts are compared with exact float equality.
        return hasSameSize((SizeF2) obj);
    }

    /**
     * @return True if equal sizes.
     */
    public static boolean equalSizes(SizeF2 sizeF1, SizeF2 sizeF2) {
        // A null first argument throws. A null second argument returns false unless assertions are
        // enabled.
        return sizeF1.equals(sizeF2);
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
        this.copyTo((SizeF2) cloned);
    }
}
