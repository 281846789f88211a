/*
 * Integer rectangle stored as x, y, width and height, with public setters, so instances are
 * mutable. Left and top map to x and y, while right and bottom are derived as x + width and y +
 * height, which makes them exclusive edges. Static helpers build rectangles from corners, edges or
 * float rectangles by rounding, truncation or ceiling, and they compute intersections and unions.
 * Instance methods test containment, grow, move and normalize the rectangle in place. Value
 * equality and hashing use the four fields, and every copy and clone path goes through copyTo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class Rectangle2 extends CloneableBase {
    static final String toStringFormat = "{{X={0}, Y={1}, Width={2}, Height={3}}}";
    /**
     * This one shared instance is returned by getEmpty. Any mutation of it is
     * seen by every caller that gets it later.
     */
    private static final Rectangle2 empty = new Rectangle2();

    private int height;

    private int width;

    private int x;

    private int y;

    public Rectangle2() {
    } // Rectangle2()


    public Rectangle2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    } // Rectangle2(int, int, int, int)


    /**
     * The Point3 argument is used as a size: its X becomes the width and its Y becomes the height.
     */
    public Rectangle2(Point2 location, Point3 size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getX();
        this.height = size.getY();
    } // Rectangle2(point, size)

    public static Rectangle2 getEmpty() {
        return empty;
    }

    /**
     * Returns a new point, so changing the result does not move the rectangle.
     */
    public Point2 getLocation() {
        return new Point2(getX(), getY());
    } // getLocation()

    public void setLocation(Point2 value) {
        this.setX(value.getX());
        this.setY(value.getY());
    } // setLocation(point)

    public Point3 getSize() {
        return new Point3(getWidth(), getHeight());
    } // getSize()

    public void setSize(Point3 value) {
        this.setWidth(value.getX());
        this.setHeight(value.getY());
    } // setSize(size)

    public int getX() {
        return x;
    } // getX()

    public void setX(int value) {
        this.x = value;
    } // setX(int)

    public int getY() {
        return y;
    } // getY()

    public void setY(int value) {
        this.y = value;
    } // setY(int)

    public int getWidth() {
        return width;
    } // getWidth()

    public void setWidth(int value) {
        this.width = value;
    } // setWidth(int)

    public int getHeight() {
        return height;
    } // getHeight()

    public void setHeight(int value) {
        this.height = value;
    } // setHeight(int)

    public int getLeft() {
        return x;
    }

    public void setLeft(int value) {
        // Keeps the right edge fixed by shrinking the width by the same amount x moves: x=10, w=20
        // (right 30), setLeft(15) gives x=15, w=15, and right is still 30.
        int delta = value - x;
        this.x = value;
        this.width -= delta;
    }

    public int getTop() {
        return y;
    }

    public void setTop(int value) {
        // Keeps the bottom edge fixed in the same way that setLeft keeps the right edge fixed.
        int delta = value - y;
        this.y = value;
        this.height -= delta;
    }

    public int getRight() {
        return getX() + getWidth();
    }

    public void setRight(int value) {
        // Only the width changes and x stays put: x=10, w=20, setRight(25) gives delta -5 and
        // w=15.
        int delta = value - getRight();
        this.width += delta;
    }

    public int getBottom() {
        return getY() + getHeight();
    }

    public void setBottom(int value) {
        int delta = value - getBottom();
        this.height += delta;
    }

    public boolean isEmpty() {
        // All four fields must be zero, so a zero-size rectangle at (5,5) does not count as empty.
        return this.height == 0 && this.width == 0 && this.x == 0 && this.y == 0;
    } // isEmpty()


    // #region Static
    public static Rectangle2 fromCorners(Point2 pt1, Point2 pt2) {
        // Accepts any two opposite corners in either order: (10,2) and (4,8) give left 4, top 2,
        // right 10, bottom 8, which becomes (4,2,6,6).
        int x = MathHelper.min(pt1.getX(), pt2.getX());
        int r = MathHelper.max(pt1.getX(), pt2.getX());
        int y = MathHelper.min(pt1.getY(), pt2.getY());
        int b = MathHelper.max(pt1.getY(), pt2.getY());
        return Rectangle2.fromLTRB(x, y, r, b);
    } // fromCorners(point, point)

    public static Rectangle2 roundFrom(RectangleF2 rect) {
        // Each of the four values is rounded on its own, so the rounded right edge can differ from
        // rounding x + width.
        return new Rectangle2((int) MathHelper.round((double) rect.getX()), (int) MathHelper.round((double) rect.getY()),
                (int) MathHelper.round((double) rect.getWidth()), (int) MathHelper.round((double) rect.getHeight()));
    } // roundFrom(rectangleF)

    public static Rectangle2 truncateFrom(RectangleF2 rect) {
        // Java's int cast truncates toward zero, so -1.7 becomes -1 and 2.9 becomes 2.
        return new Rectangle2((int) rect.getX(), (int) rect.getY(),
                (int) rect.getWidth(), (int) rect.getHeight());
    } // truncateFrom(rectangleF)

    public static Rectangle2 ceilingFrom(RectangleF2 rect) {
        return new Rectangle2((int) MathHelper.ceiling(rect.getX()), (int) MathHelper.ceiling(rect.getY()),
                (int) MathHelper.ceiling(rect.getWidth()), (int) MathHelper.ceiling(rect.getHeight()));
    } // ceilingFrom(rectangleF)

    /**
     * Works on a copy, so the argument is left unchanged.
     */
    public static Rectangle2 inflated(Rectangle2 rect, int x, int y) {
        Rectangle2 result = rect.copy();
        result.inflate(x, y);
        return result;
    } // inflated(rectangle, int, int)

    /**
     * Touching edges give a zero-size rectangle, not the empty one: (0,0,10,10) with (10,0,5,5)
     * gives (10,0,0,5). With no overlap a new empty rectangle comes back.
     */
    public static Rectangle2 intersect(Rectangle2 a, Rectangle2 b) {
        int l = MathHelper.max(a.getX(), b.getX());
        int r = MathHelper.min(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int t = MathHelper.max(a.getY(), b.getY());
        int b_ = MathHelper.min(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        if (r >= l && b_ >= t) {
            return new Rectangle2(l, t, r - l, b_ - t);
        }
        return new Rectangle2();
    } // intersect(rectangle, rectangle)

    public static Rectangle2 union(Rectangle2 a, Rectangle2 b) {
        // Returns the bounding box and does not skip empty inputs: (5,5,2,2) with (0,0,0,0) gives
        // (0,0,7,7).
        int x1 = MathHelper.min(a.getX(), b.getX());
        int x2 = MathHelper.max(a.getX() + a.getWidth(), b.getX() + b.getWidth());
        int y1 = MathHelper.min(a.getY(), b.getY());
        int y2 = MathHelper.max(a.getY() + a.getHeight(), b.getY() + b.getHeight());
        return new Rectangle2(x1, y1, x2 - x1, y2 - y1);
    } // union(rectangle, rectangle)

    public static boolean isEqual(Rectangle2 rect1, Rectangle2 rect2) {
        return (rect1.getX() == rect2.getX()) && (rect1.getY() == rect2.getY()) && (rect1.getWidth() == rect2.getWidth()) && (rect1.getHeight() == rect2.getHeight());
    } // isEqual(rectangle, rectangle)

    public static boolean isNotEqual(Rectangle2 rect1, Rectangle2 rect2) {
        return !(isEqual(rect1, rect2));
    } // isNotEqual(rectangle, rectangle)

    public static Rectangle2 fromLTRB(int left, int top, int right, int bottom) {
        // Right and bottom are exclusive edges, and nothing checks their order, so right < left
        // gives a negative width that normalize can flip.
        return new Rectangle2(left, top, right - left, bottom - top);
    } // fromLTRB(int, int, int, int)

    // #endregion Static
    public boolean contains(int x, int y) {
        // Half-open test: (0,0,10,10) contains (9,9) but not (10,5), and a rectangle with zero or
        // negative width contains no point.
        return this.getX() <= x && x < this.getX() + this.getWidth() && this.getY() <= y && y < this.getY() + this.getHeight();
    } // contains(int, int)

    public boolean contains(Point2 pt) {
        return contains(pt.getX(), pt.getY());
    } // contains(point)

    public boolean containsRectangle(Rectangle2 rect) {
        // Uses inclusive comparisons on every edge, so a rectangle contains itself and also
        // contains a zero-size rectangle placed on its right edge.
        return this.getX() <= rect.getX() && rect.getX() + rect.getWidth() <= this.getX() + this.getWidth() && this.getY() <= rect.getY() && rect.getY() + rect.getHeight() <= this.getY() + this.getHeight();
    } // containsRectangle(rectangle)

    public void inflate(int x, int y) {
        // Grows by x on each side, so the width grows by 2x: (10,10,20,20) inflated by (2,3)
        // becomes (8,7,24,26), and negative values shrink it.
        this.setX(this.getX() - x);
        this.setY(this.getY() - y);
        this.setWidth(this.getWidth() + 2 * x);
        this.setHeight(this.getHeight() + 2 * y);
    } // inflate(int, int)

    public void inflate(Point3 size) {
        inflate(size.getX(), size.getY());
    } // inflate(size)

    public void intersectWith(Rectangle2 rect) {
        // Works on copies of both rectangles and then writes the result back field by field, so
        // with no overlap this rectangle becomes (0,0,0,0).
        Rectangle2 result = intersect(rect.copy(), this.copy()).copy();
        this.setX(result.getX());
        this.setY(result.getY());
        this.setWidth(result.getWidth());
        this.setHeight(result.getHeight());
    } // intersectWith(rectangle)

    public boolean intersectsWith(Rectangle2 rect) {
        // Uses strict comparisons, so rectangles that only touch return false here, while
        // intersect returns a zero-size rectangle for them.
        return (rect.getX() < this.getX() + this.getWidth()) && (this.getX() < rect.getX() + rect.getWidth()) && (rect.getY() < this.getY() + this.getHeight()) && (this.getY() < rect.getY() + rect.getHeight());
    } // intersectsWith(rectangle)

    public void offset(Point2 pos) {
        offset(pos.getX(), pos.getY());
    } // offset(point)

    public void offset(int x, int y) {
        this.setX(getX() + x);
        this.setY(getY() + y);
    } // offset(int, int)

    public void normalize() {
        // Flips a negative width while keeping the same span: x=10, w=-4 becomes x=6, w=4, and
        // height is handled the same way.
        if (this.width < 0) {
            this.x += this.width;
            this.width = -this.width;
        }
        if (this.height < 0) {
            this.y += this.height;
            this.height = -this.height;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Rectangle2))
            return false;
        // Equal exactly when all four fields match, and hashCode uses the same four fields, so
        // equal rectangles get equal hashes.
        Rectangle2 objRect = ((Rectangle2) obj).copy();
        return objRect.getX() == this.getX() && objRect.getY() == this.getY() && objRect.getWidth() == this.getWidth() && objRect.getHeight() == this.getHeight();
    }

    @Override
    public int hashCode() {
        // Each field is shifted by a different amount (y by 13, width by 26, height by 7), with
        // the overflowing bits brought in from the other end, so equal values in different fields
        // do not cancel out in the XOR.
        return this.getX() ^ (this.getY() << 13 | this.getY() >> 19) ^ (this.getWidth() << 26 | this.getWidth() >> 6) ^ (this.getHeight() << 7 | this.getHeight() >> 25);
    }

    @Override
    public java.lang.String toString() {
        return StringHelper.format(CultureInfo2.getFormatCulture(), toStringFormat,
                new Object[]{this.x, this.y, this.width, this.height});
    }

    public void copyTo(Rectangle2 target) {
        // Writes the fields straight into an existing target without creating an object; copy,
        // both clone methods and CloneTo are built on it.
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public Rectangle2 copy() {
        Rectangle2 result = new Rectangle2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean areEqual(Rectangle2 lside, Rectangle2 rside) {
        // Delegates to equals on the left argument, so a null lside throws a NullPointerException.
        return lside.equals(rside);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        {
            // The cast throws ClassCastException when the target is not a Rectangle2.
            this.copyTo((Rectangle2) target);
        }
    }
}
