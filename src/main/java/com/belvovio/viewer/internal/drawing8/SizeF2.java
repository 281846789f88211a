/*
 * Holds a float width and height in a java.awt.geom.Dimension2D and offers value-style comparison,
 * addition, copying, and conversion to an integer size or to text. Dimension2D.setSize takes both
 * sides at once, so each setter re-reads the other side to keep it unchanged.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.shape.FloatDimension;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

import java.awt.geom.Dimension2D;

@ReflectedAttribute
public class SizeF2 extends AbstractValueProvider {

    /**
     * Backing store for every getter; toDimension2D hands out this same object, so changes made
     * through it change this size.
     */
    private Dimension2D size = new FloatDimension(0f, 0f);

    /**
     * Exact float comparison. NaN never equals itself, so for a size holding NaN, sizesEqual(x, x)
     * is false.
     */
    public static boolean sizesEqual(SizeF2 sz1, SizeF2 sz2) {
        return sz1.getWidth() == sz2.getWidth() && sz1.getHeight() == sz2.getHeight();
    }

    public static boolean sizesDiffer(SizeF2 sz1, SizeF2 sz2) {
        return sz1.getWidth() != sz2.getWidth() || sz1.getHeight() != sz2.getHeight();
    }

    public static SizeF2 add(SizeF2 sz1, SizeF2 sz2) {
        return new SizeF2(sz1.getWidth() + sz2.getWidth(), sz1.getHeight() + sz2.getHeight());
    }

    public SizeF2() {
    }

    public SizeF2(float width, float height) {
        this.size.setSize(width, height);
    }

    public boolean isEmpty() {
        return getWidth() == 0 && getHeight() == 0;
    }

    public float getWidth() {
        return (float) size.getWidth();
    }

    public void setWidth(float width) {
        size.setSize(width, size.getHeight());
    }

    public float getHeight() {
        return (float) size.getHeight();
    }

    public void setHeight(float height) {
        this.size.setSize(this.size.getWidth(), height);
    }

    @Override
    public int hashCode() {
        // Truncates each side to int before the XOR. For example, 2.7 x 3.9 gives 2 ^ 3 = 1, and
        // any two sides that truncate to the same int give 0.
        return (int) this.getWidth() ^ (int) this.getHeight();
    }

    /**
     * The casts truncate toward zero: 2.9 gives 2 and -1.5 gives -1.
     */
    public IntSize toSizeI() {
        int width = (int) getWidth();
        int height = (int) getHeight();
        return new IntSize(width, height);
    }

    @Override
    public String toString() {
        // Formats with the invariant culture, so the decimal separator does not follow the user's
        // locale.
        return StringUtil.format("{{Width={0}, Height={1}}}", FloatUtil.format(this.getWidth(), CultureInfo2.invariantCulture()), FloatUtil.format(this.getHeight(), CultureInfo2.invariantCulture()));
    }

    public static Dimension2D toDimension2D(SizeF2 sizeF) {
        if (sizeF == null) {
            return null;
        }
        return sizeF.size;
    }

    /**
     * Writes width, then height, through the setters, so the target keeps its own Dimension2D
     * object.
     */
    public void copyTo(SizeF2 rhs) {
        rhs.setWidth(this.getWidth());
        rhs.setHeight(this.getHeight());
    }

    public SizeF2 duplicate() {
        SizeF2 result = new SizeF2();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean sizeEquals(SizeF2 rhs) {
        return rhs.getWidth() == this.getWidth()
                && rhs.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object rhso) {
        assert rhso != null;
        if (ObjectUtils.referenceEquals(null, rhso)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, rhso)) {
            return true;
        }
        if (!(rhso instanceof SizeF2)) {
            return false;
        }
        SizeF2 rhs = (SizeF2) rhso;
        return sizeEquals(rhs);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    public static SizeF2 empty = new SizeF2();
}
