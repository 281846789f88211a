package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class Point2 extends TypedBase {

    private static final Point2 empty = new Point2();
    private int x;
    private int y;

    public Point2() {}

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns a copy of the empty point, so setX, setY and translate on it change no other
     * caller's point.
     */
    public static Point2 getEmpty() {
        return empty.copy();
    }

    public int getX() {
        return this.x;
    }

    public void setX(int value) {
        this.x = value;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int value) {
        this.y = value;
    }

    public void translate(Point2 offset) {
        translate(offset.getX(), offset.getY());
    }

    /**
     * Moves this point in place; no new instance is made.
     */
    public void translate(int x, int y) {
        setX(getX() + x);
        setY(getY() + y);
    }

    /**
     * Compares two Point2 objects. The result specifies whether the values of the
     * X and Y properties of the two Point2 objects are equal.
     * 
     * @param obj An Object to compare with this Point2.
     * @return true if the X and Y values of the two Point2 objects are equal;
     *         otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point2)) {
            return false;
        }

        Point2 comp = (Point2)obj;

        return (comp.getX() == this.getX()) && (comp.getY() == this.getY());
    }

    /**
     * Generates a hash code for the current Point2.
     * 
     * @return A hash code for the current Point2.
     */
    @Override
    public int hashCode() {
        // Equal points give equal hashes, and so do swapped ones: (1, 2) and (2, 1) both give 3.
        return this.x ^ this.y;
    }

    /**
     * Converts the Point2 to a human readable string.
     * 
     * @return A string that represents the Point2.
     */
    @Override
    public String toString() {
        // Doubled braces are literal braces, so (3, 4) gives {X=3, Y=4}.
        return Strings.format(Binder.getFormatProvider(),
            "{{X={0}, Y={1}}}",
            new Object[] {this.x, this.y});
    }

    /**
     * Writes into an existing instance; obj must not be null.
     */
    public void copyTo(Point2 obj) {
        obj.x = this.x;
        obj.y = this.y;
    }

    public Point2 copy() {
        Point2 obj = new Point2();
        copyTo(obj);
        return obj;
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
    public void CloneTo(Object o) {
        // o must be a Point2, or the cast throws ClassCastException.
        copyTo((Point2)o);
    }

}
