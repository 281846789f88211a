/*
 * A mutable floating-point rectangle with x, y, width and height, where right and bottom are
 * derived by adding the size to the position. Equality compares the four floats exactly, the hash
 * folds them into an int, and copy, both clone variants and CloneTo produce field-for-field
 * duplicates.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class Cursor extends TypedBase {

    private static final Cursor EMPTY = new Cursor();

    private float x;
    private float y;
    private float width;
    private float height;

    public Cursor() {
    }

    public Cursor(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // -- Properties accessors -------------------------------------------------------------------------------------

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Derived on each call, so it follows later changes to x or width.
     */
    public float getRight() {
        return getX() + getWidth();
    }

    public float getBottom() {
        return getY() + getHeight();
    }

    // -- Members -------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // Compares with ==, so NaN in any field makes an instance unequal even to itself, while
        // 0.0f and -0.0f count as equal.
        if (!(obj instanceof Cursor)) {
            return false;
        }
        Cursor comp = (Cursor) obj;
        return
                comp.getX() == this.getX() &&
                        comp.getY() == this.getY() &&
                        comp.getWidth() == this.getWidth() &&
                        comp.getHeight() == this.getHeight();
    }

    @Override
    public int hashCode() {
        // Each float is truncated toward zero by the cast to long, so 1.2f and 1.9f hash alike;
        // left shifts are masked to 32 bits, right shifts are signed, and the final cast keeps the
        // low 32 bits. Values that are equal under equals give equal hashes, including 0.0f and
        // -0.0f, which both cast to 0.
        return (int) (
                (long) getX() ^
                        (((long) getY() << 13) & 0xFFFFFFFFL | ((long) getY() >> 19)) ^
                        (((long) getWidth() << 26) & 0xFFFFFFFFL | ((long) getWidth() >> 6)) ^
                        (((long) getHeight() << 7) & 0xFFFFFFFFL | ((long) getHeight() >> 25))
        );
    }

    @Override
    public String toString() {
        return Strings.format(
                Binder.getCulture(),
                "{{X={0}, Y={1}, Width={2}, Height={3}}}",
                new Object[]{x, y, width, height}
        );
    }

    /**
     * Copies the fields directly into the target, which CloneTo requires to be a Cursor because it
     * casts to one.
     */
    public void copyTo(Cursor obj) {
        obj.height = height;
        obj.width = width;
        obj.x = x;
        obj.y = y;
    }

    public Cursor copy() {
        Cursor result = new Cursor();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((Cursor) obj);
    }
}
