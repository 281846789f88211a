/*
 * Integer width and height pair with value equality, an all-zero empty value and conversion to the
 * float size type. The fields have no setters; they change only when another instance's copyTo or
 * CloneTo writes into them.
 */
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class Size2 extends TypedBase {
    private int width;
    private int height;

    private static final Size2 EMPTY;

    static {
        EMPTY = new Size2();
    }

    public Size2() {
    }

    /**
     * Reads the point's x as the width and its y as the height.
     */
    public Size2(Point2 pt) {
        this.width = pt.getX();
        this.height = pt.getY();
    }

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Size2 getEmpty() {
        return Size2.EMPTY.copy();
    }

    /**
     * Only zero in both dimensions counts as empty, so negative sizes are not empty.
     */
    public boolean isEmpty() {
        return width == 0 && height == 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static SizeF2 toSizeF(Size2 size) {
        return new SizeF2(size.width, size.height);
    }

    public static boolean areEqual(Size2 sz1, Size2 sz2) {
        return sz1.width == sz2.width && sz1.height == sz2.height;
    }

    public static boolean notEqual(Size2 sz1, Size2 sz2) {
        return !areEqual(sz1, sz2);
    }

    @Override
    public boolean equals(Object obj) {
        if (!TypeHelper.isInstanceOf(obj, Size2.class)) {
            return false;
        }

        Size2 s = TypeHelper.cast(obj, Size2.class);
        return s.width == this.width && s.height == this.height;
    }

    @Override
    public int hashCode() {
        // Plain XOR, so any square such as (3,3) or (5,5) hashes to 0, and swapped sizes like
        // (2,7) and (7,2) collide.
        return this.width ^ this.height;
    }

    @Override
    public String toString() {
        return Strings.format(Binder.getInvariantCulture(), "{{Width={0}, Height={1}}}",
                new Object[]{this.width, this.height});
    }

    public void copyTo(Size2 value) {
        value.width = this.width;
        value.height = this.height;
    }

    public Size2 copy() {
        Size2 value = new Size2();
        copyTo(value);
        return value;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        copyTo((Size2) value);
    }
}
