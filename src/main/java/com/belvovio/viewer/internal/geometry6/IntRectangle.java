/*
 * Models a mutable int rectangle kept in a java.awt.Rectangle, with left, top, right and bottom
 * derived from x, y, width and height. intersect, intersectInPlace and contains all go through the
 * inclusive overlaps test and the corner arithmetic of ofCorners, and contains compares an
 * intersection with its argument through equals. copyTo refuses the shared Empty instance as its
 * target, so intersect hands out a copy of Empty, which callers can write into.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.shaded.lib.core.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.awt.Rectangle;

@MarkerAttribute
public class IntRectangle extends TypedBase
{
    private Rectangle bounds;
    public static IntRectangle Empty;
    
    public IntRectangle()
    {
        this.bounds = new Rectangle();
    }
    
    public static IntRectangle ofCorners(final int left, final int top, final int right, final int bottom) {
        // Width and height are right - left and bottom - top: corners (3, 4, 8, 10) give (3, 4, 5,
        // 6).
        return new IntRectangle(left, top, right - left, bottom - top);
    }
    
    public static IntRectangle intersect(final IntRectangle intRectangle, final IntRectangle intRectangle2) {
        // overlaps is inclusive, so rectangles that only touch go on to the corner arithmetic and
        // yield a zero width or height; only disjoint ones return (0, 0, 0, 0).
        if (!intRectangle.overlaps(intRectangle2.copy())) {
            // A copy, because copyTo throws when asked to write into Empty itself.
            return IntRectangle.Empty.copy();
        }
        return ofCorners(Math.max(intRectangle.getLeft(), intRectangle2.getLeft()), Math.max(intRectangle.getTop(), intRectangle2.getTop()), Math.min(intRectangle.getRight(), intRectangle2.getRight()), Math.min(intRectangle.getBottom(), intRectangle2.getBottom()));
    }
    
    public void intersectInPlace(final IntRectangle intRectangle) {
        // Both sides are copied first; when this is Empty the final copyTo throws
        // InvalidOperationException.
        intersect(this.copy(), intRectangle.copy()).copyTo(this);
    }
    
    public static IntRectangle fromFloatRounded(final FloatRectangle floatRectangle) {
        // Each field goes through MathOps.roundHalfEven before the int cast.
        return new IntRectangle((int)MathOps.roundHalfEven(floatRectangle.getX()), (int)MathOps.roundHalfEven(floatRectangle.getY()), (int)MathOps.roundHalfEven(floatRectangle.getWidth()), (int)MathOps.roundHalfEven(floatRectangle.getHeight()));
    }
    
    public static IntRectangle fromFloatTruncated(final FloatRectangle floatRectangle) {
        // The int cast drops the fraction toward zero: 2.7 becomes 2 and -2.7 becomes -2.
        return new IntRectangle((int)floatRectangle.getX(), (int)floatRectangle.getY(), (int)floatRectangle.getWidth(), (int)floatRectangle.getHeight());
    }
    
    public IntRectangle(final IntPoint intPoint, final IntDimension intDimension) {
        this.bounds = new Rectangle(intPoint.getX(), intPoint.getY(), intDimension.getWidth(), intDimension.getHeight());
    }
    
    public IntRectangle(final int x, final int y, final int width, final int height) {
        this.bounds = new Rectangle(x, y, width, height);
    }
    
    public int getBottom() {
        return this.getY() + this.getHeight();
    }
    
    public int getHeight() {
        return this.bounds.height;
    }
    
    public void setHeight(final int height) {
        this.bounds.height = height;
    }
    
    public boolean isEmpty() {
        // Only all four fields at zero count as empty: (5, 5, 0, 0) is not empty, while the (0, 0,
        // 0, 0) that intersect returns for disjoint rectangles is.
        return this.getX() == 0 && this.getY() == 0 && this.getWidth() == 0 && this.getHeight() == 0;
    }
    
    public int getLeft() {
        return this.getX();
    }
    
    public int getRight() {
        return this.getX() + this.getWidth();
    }
    
    public int getTop() {
        return this.getY();
    }
    
    public int getWidth() {
        return this.bounds.width;
    }
    
    public void setWidth(final int width) {
        this.bounds.width = width;
    }
    
    public int getX() {
        return this.bounds.x;
    }
    
    public void setX(final int x) {
        this.bounds.x = x;
    }
    
    public int getY() {
        return this.bounds.y;
    }
    
    public void setY(final int y) {
        this.bounds.y = y;
    }
    
    public boolean contains(final IntRectangle intRectangle) {
        // True when intersecting with this leaves the argument unchanged: (0, 0, 10, 10) contains
        // (2, 2, 3, 3), while a rectangle fully outside gives (0, 0, 0, 0), which differs from it
        // unless it is itself (0, 0, 0, 0).
        return sameBounds(intRectangle, intersect(this.copy(), intRectangle.copy()));
    }
    
    @Override
    public int hashCode() {
        // The + operator binds tighter than ^, so this is (height + width) ^ (x + y).
        return this.getHeight() + this.getWidth() ^ this.getX() + this.getY();
    }
    
    private boolean overlaps(final IntRectangle intRectangle) {
        return this.getLeft() <= intRectangle.getRight() && this.getRight() >= intRectangle.getLeft() && this.getTop() <= intRectangle.getBottom() && this.getBottom() >= intRectangle.getTop();
    }
    
    @Override
    public String toString() {
        return Strings.format("{{X={0},Y={1},Width={2},Height={3}}}", new Object[] { this.getX(), this.getY(), this.getWidth(), this.getHeight() });
    }
    
    public void copyTo(final IntRectangle intRectangle) {
        // Identity check: only the shared Empty object is refused, not other all-zero rectangles.
        if (intRectangle == IntRectangle.Empty) {
            throw new InvalidOperationException("Cannot clone into read-only value");
        }
        intRectangle.setX(this.getX());
        intRectangle.setY(this.getY());
        intRectangle.setWidth(this.getWidth());
        intRectangle.setHeight(this.getHeight());
    }
    
    public IntRectangle copy() {
        final IntRectangle intRectangle = new IntRectangle();
        this.copyTo(intRectangle);
        return intRectangle;
    }
    
    private boolean hasSameBounds(final IntRectangle intRectangle) {
        return intRectangle.getX() == this.getX() && intRectangle.getY() == this.getY() && intRectangle.getWidth() == this.getWidth() && intRectangle.getHeight() == this.getHeight();
    }
    
    @Override
    public boolean equals(final Object o) {
        assert o != null;
        return !DelegateUtils.areSame(null, o) && (DelegateUtils.areSame(this, o) || o instanceof IntRectangle && this.hasSameBounds((IntRectangle)o));
    }
    
    public static boolean sameBounds(final IntRectangle intRectangle, final IntRectangle intRectangle2) {
        // Delegates to equals, so a null first argument throws NullPointerException.
        return intRectangle.equals(intRectangle2);
    }
    
    public static Rectangle toAwt(final IntRectangle intRectangle) {
        if (intRectangle == null) {
            return null;
        }
        // Returns the live backing Rectangle, not a copy.
        return intRectangle.bounds;
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(final Object o) {
        // Throws ClassCastException unless o is an IntRectangle.
        this.copyTo((IntRectangle)o);
    }
    
    static {
        IntRectangle.Empty = new IntRectangle();
    }
}
